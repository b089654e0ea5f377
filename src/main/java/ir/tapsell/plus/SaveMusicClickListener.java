/*
 * Dialog button handler that opens the activity's save dialog. The dialog is titled with the
 * save-music string and prefilled with the current music file name. The remaining arguments are
 * fixed values passed through unchanged.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

public final class SaveMusicClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SaveMusicClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        activity.showSaveDialog(activity.getString(R.string.dialog_save_music), activity.music.fFileName, "", 1, 0, -28381);
    }
}
