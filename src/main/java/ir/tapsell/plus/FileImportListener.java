package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

public final class FileImportListener implements FileChooserCallback {
    public final MainActivity activity;

    public FileImportListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every call builds and shows its own dialog and hands it to the worker task. The int argument
     * is not used.
     */
    @Override
    public final void onFileChosen(File file, int i) {
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        // The dialog shows no percentage while the file is processed.
        loadingDialog.determinate = false;
        loadingDialog.setMessage(this.activity.getString(com.garberex.android.resource.R.string.message_processing));
        loadingDialog.show();
        // The chosen file is processed on a worker thread while the dialog is shown
        new MainActivityTask(this, file, loadingDialog, (byte) 0).start();
    }

    @Override
    public final void onAction() {
    }
}
