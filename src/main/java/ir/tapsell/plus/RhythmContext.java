package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

/**
 * The LiveStyle file panel: a chosen .Style or .Rhythm file becomes the temporary rhythm group
 * (group Integer.MIN_VALUE, MainActivityTask default kind).
 */
public final class RhythmContext implements FileChooserCallback {
    public final MainActivity activity;

    public RhythmContext(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFileChosen(File file, int index) {
        // The earlier temporary group goes first.
        if ((this.activity.audioFlags & 1) != 0) {
            this.activity.lockAudio();
        }
        this.activity.music.GroupRemove(Integer.MIN_VALUE);
        if ((this.activity.audioFlags & 1) != 0) {
            this.activity.unlockAudio();
        }
        LoadingDialog dialog = new LoadingDialog(this.activity);
        dialog.determinate = false;
        dialog.setMessage(this.activity.getString(com.garberex.android.resource.R.string.message_processing));
        dialog.show();
        new MainActivityTask(this, file.getPath(), dialog, (byte) 3).start();
    }

    @Override
    public final void onAction() {
    }
}
