/*
 * File chooser callback for instruments. Its action opens the instrument library. A chosen file is
 * imported into the track slot given by the index on a background ImportThread, while an
 * indeterminate loading dialog is shown.
 */
package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

public final class InstrumentFileListener implements FileChooserCallback {
    public final MainActivity activity;

    @Override
    public final void onAction() {
        this.activity.openLibrary("Instrument", false);
    }

    public InstrumentFileListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFileChosen(File file, int i) {
        MainActivity mainActivity = this.activity;
        // Indices at or beyond trackNames.length are ignored without any message.
        if (i < mainActivity.trackNames.length) {
            LoadingDialog loadingDialog = new LoadingDialog(mainActivity);
            loadingDialog.determinate = false;
            loadingDialog.setMessage(mainActivity.getString(com.garberex.android.resource.R.string.message_processing));
            loadingDialog.show();
            new ImportThread(this, i, file.getPath(), loadingDialog).start();
        }
    }
}
