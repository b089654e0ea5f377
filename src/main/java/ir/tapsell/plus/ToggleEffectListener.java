/*
 * Handles the on/off checkbox of one effects chain. Mode 0 targets the music chain, mode 1 the
 * wave chain, and any other mode the rhythm chain. Each click copies the checkbox state into that
 * chain's active flag, rebuilds its active effects and calls applyEffects on the activity.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.CheckBox;

import garberex.android.MainActivity;

public final class ToggleEffectListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final FxListAdapter owner;
    public final byte mode;

    public ToggleEffectListener(FxListAdapter fxListAdapter, CheckBox checkBox, byte b) {
        this.mode = b;
        this.owner = fxListAdapter;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.mode;
        // The checkbox has already toggled by the time onClick runs, so isChecked gives the new
        // state.
        CheckBox checkBox = this.checkBox;
        FxListAdapter fxListAdapter = this.owner;
        switch (b) {
            case 0:
                MainActivity mainActivity = fxListAdapter.activity;
                // The flag is set and the chain rebuilt before applyEffects, so the activity applies
                // the new state.
                mainActivity.music.fFXMusic.active = checkBox.isChecked();
                mainActivity.music.fFXMusic.rebuildActiveEffects();
                mainActivity.applyEffects();
                return;
            case 1:
                MainActivity mainActivity2 = fxListAdapter.activity;
                mainActivity2.music.fFXWave.active = checkBox.isChecked();
                mainActivity2.music.fFXWave.rebuildActiveEffects();
                mainActivity2.applyEffects();
                return;
            // Any mode other than 0 or 1 lands here, so an unexpected mode byte toggles the rhythm
            // chain.
            default:
                MainActivity mainActivity3 = fxListAdapter.activity;
                mainActivity3.music.fFXRhythm.active = checkBox.isChecked();
                mainActivity3.music.fFXRhythm.rebuildActiveEffects();
                mainActivity3.applyEffects();
                return;
        }
    }
}
