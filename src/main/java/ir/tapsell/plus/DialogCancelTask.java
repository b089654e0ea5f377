package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

/** The style file panel: a chosen .Style, .Rhythm or audio file is loaded as a new style (MainActivityTask kind 1). */
public final class DialogCancelTask implements FileChooserCallback {
    public final MainActivity activity;

    public DialogCancelTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFileChosen(File file, int index) {
        LoadingDialog dialog = new LoadingDialog(this.activity);
        dialog.determinate = false;
        dialog.setMessage(this.activity.getString(com.garberex.android.resource.R.string.message_processing));
        dialog.show();
        new MainActivityTask(this, file.getPath(), dialog, (byte) 1).start();
    }

    @Override
    public final void onAction() {
    }
}
