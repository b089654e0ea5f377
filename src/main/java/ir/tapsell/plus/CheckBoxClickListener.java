/*
 * Click handler for one of two settings checkboxes of a TrackSettingsAdapter, selected by kind.
 * Kind 0 copies the box's checked state into the EffectChain's enabled flag. Any other kind copies
 * the state into active and rebuilds the active effects. If the adapter has no track but a
 * non-negative track index, it also calls ModeSet on the activity's music object with that index.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final byte kind;
    public final TrackSettingsAdapter owner;
    public final CheckBox checkBox;

    public CheckBoxClickListener(TrackSettingsAdapter owner, CheckBox checkBox, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        CompoundButton checkBox = this.checkBox;
        TrackSettingsAdapter owner = this.owner;
        // Only 0 is special; every other byte value takes the default branch.
        switch (kind) {
            case 0:
                EffectChain chain = owner.settings;
                chain.enabled = checkBox.isChecked();
                return;
            default:
                EffectChain chain2 = owner.settings;
                chain2.active = checkBox.isChecked();
                chain2.rebuildActiveEffects();
                // With a null track and a negative index such as -1, the change stays in the
                // settings object only.
                if (owner.track == null) {
                    int trackIdx = owner.trackIndex;
                    if (trackIdx >= 0) {
                        owner.mainActivity.music.ModeSet(trackIdx);
                        return;
                    }
                }
        }
    }
}
