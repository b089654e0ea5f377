package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

/**
 * "Yes" of the save prompt before a new song: the changed song is saved under its name (a song
 * without one asks for a name, and stays), then the new song starts.
 */
public final class SaveConfirmListener implements DialogInterface.OnClickListener {
    public final MusicCloseClickListener owner;

    public SaveConfirmListener(MusicCloseClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.owner.activity;
        if (activity.music.fFileName.isEmpty()) {
            activity.saveSong();
            return;
        }
        if (activity.saveFile(1, 0, activity.music.fFileName, true) && activity.newMusic(MainActivity.extendedMode ? 1 : 0)) {
            activity.showPage(0, false);
        }
    }
}
