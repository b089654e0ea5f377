/*
 * Click handler that opens the activity's save-file dialog for one slot. The dialog is titled from
 * the dialog_save_file string, rooted at the system folder and prefilled with the music object's
 * name for that slot, with two fixed integer arguments.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class SaveFileClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int slot;

    public SaveFileClickListener(MainActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        int titleRes = com.garberex.android.resource.R.string.dialog_save_file;
        activity.showSaveDialog(activity.getString(titleRes), activity.systemFolder, activity.music.SystemName(slot), 4, slot, -8345066);
    }
}
