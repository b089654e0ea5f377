/*
 * Click handler for the items of a dialog that act on the activity's current file. Index 0 shares
 * it as audio through the app's file provider, 1 opens it, 2 loads it as the instrument of the
 * track named trackNames[1], 3 posts a task to the UI thread, and 4 asks for confirmation first.
 * Any other index does nothing.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

public final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ShareDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        String[] trackNames = mainActivity.trackNames;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        // Posts DelayedTaskRunnable kind 21 to the UI thread, carrying this
                        // listener.
                        mainActivity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 21));
                    } else if (i == 4) {
                        // Ask for confirmation before going on
                        DialogHelper.showWithNegativeButton(mainActivity, R.string.no,
                                new AlertDialog.Builder(mainActivity.dialogContext).setMessage(mainActivity.getString(R.string.alert)).setPositiveButton(mainActivity.getString(R.string.yes),
                                        new DialogClickListener2(this, (byte) 11)), null);
                    }
                } else {
                    // Progress is shown only around the load call and is hidden before its result
                    // is checked.
                    mainActivity.showProgress();
                    // Loads currentFile into track 0 under the name trackNames[1], with 60 and 0
                    // as given. It returns whether the load succeeded.
                    boolean loaded = mainActivity.music.TrackInstrumentLoadFromAudioFile(mainActivity.music.Track(0, trackNames[1]), 60, mainActivity.currentFile, (byte) 0);
                    mainActivity.hideProgress();
                    if (loaded) {
                        // Turn off recording on every track of group 0 with type 1
                        for (int index = 0; index < mainActivity.music.TrackCount(-1); index++) {
                            if (mainActivity.music.Track(index).fGroup == 0 && mainActivity.music.Track(index).fType == 1) {
                                mainActivity.music.TrackRecordSet(index, false);
                            }
                        }
                        // Only after a successful load is the target track selected and the views
                        // and controls refreshed, ahead of the status message.
                        mainActivity.selectTrack(trackNames[1], true);
                        mainActivity.refreshViews();
                        mainActivity.updateControls();
                        mainActivity.showStatus("Instrument", mainActivity.music.InstrumentName(mainActivity.music.Track(0, trackNames[1]).fInstrument), "Loaded", false);
                    }
                }
            } else {
                mainActivity.openFile(mainActivity.currentFile);
            }
        } else {
            // The authority is the package name plus ".fileprovider", and it has to match the
            // provider the app declares.
            AppUtils.shareAudio(mainActivity, mainActivity.getString(R.string.dialog_share), mainActivity.currentFile,
                    mainActivity.getPackageName() + ".fileprovider");
        }
    }
}
