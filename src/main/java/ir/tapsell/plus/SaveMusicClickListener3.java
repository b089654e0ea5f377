/*
 * On any dialog button, opens MainActivity's save dialog. The dialog is titled with the
 * dialog_save_music string and prefilled with the current music's file name, an empty string and
 * the fixed values 1, 0 and -28381.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class SaveMusicClickListener3 implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SaveMusicClickListener3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.showSaveDialog(this.activity.getString(com.garberex.android.resource.R.string.dialog_save_music), this.activity.music.fFileName, "", 1, 0, -28381);
    }
}
