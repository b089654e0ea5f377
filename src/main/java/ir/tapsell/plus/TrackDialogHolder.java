package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

/**
 * The "add instrument" file panel's owner: a picked .Instrument, .sf2 or audio file is added to the
 * instrument library on ImportThread (type 1) behind a progress dialog.
 */
public final class TrackDialogHolder implements FileChooserCallback {
    public final MainActivity activity;

    public TrackDialogHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFileChosen(File file, int index) {
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        loadingDialog.determinate = false;
        loadingDialog.setMessage(this.activity.getString(com.garberex.android.resource.R.string.message_processing));
        loadingDialog.show();
        new ImportThread(this, file.getPath(), index, loadingDialog, (byte) 1).start();
    }

    @Override
    public final void onAction() {
        this.activity.openLibrary("Instrument", false);
    }
}
