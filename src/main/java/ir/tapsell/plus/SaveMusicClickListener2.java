/*
 * On a dialog button click, opens the activity's save dialog with the save-music title and the
 * current music's fFileName.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class SaveMusicClickListener2 implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public SaveMusicClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_music), activity.music.fFileName, "", 1, 0, -28381);
    }
}
