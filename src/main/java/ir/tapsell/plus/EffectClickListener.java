/*
 * Handles taps on an effect row. The kind byte picks which effect set applies the row's index: the
 * music set, the wave set or the adapter's own fxSet. All three receive the adapter's
 * MainActivity.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class EffectClickListener implements View.OnClickListener {
    public final byte kind;
    public final FxListAdapter owner;
    public final int index;

    public EffectClickListener(FxListAdapter owner, int index, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        int index = this.index;
        FxListAdapter owner = this.owner;

        // Kinds 0 and 1 read the effect set through activity.music when clicked; any other kind
        // uses owner.fxSet.
        switch (kind) {
            case 0: {
                MainActivity activity = owner.activity;
                activity.music.fFXMusic.applyEffect(index, activity);
                return;
            }
            case 1: {
                MainActivity activity = owner.activity;
                activity.music.fFXWave.applyEffect(index, activity);
                return;
            }
            default: {
                owner.fxSet.applyEffect(index, owner.activity);
            }
        }
    }
}
