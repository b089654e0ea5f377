/*
 * Dialog button handler that opens the save dialog for the current music, titled with the
 * save-music string and prefilled with the music's file name.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

public final class SaveMusicDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        mainActivity.showSaveDialog(mainActivity.getString(R.string.dialog_save_music), mainActivity.music.fFileName, "", 1, 0, -28381);
    }

    public SaveMusicDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
