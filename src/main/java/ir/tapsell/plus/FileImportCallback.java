/*
 * File chooser callback for the activity. Its extra action opens the library at Sound/Loop.
 * Choosing a file shows a loading dialog without a set progress and starts a kind 2
 * MainActivityTask on the file's path, handing the task the dialog.
 */
package ir.tapsell.plus;

import java.io.File;

import garberex.android.MainActivity;

public final class FileImportCallback implements FileChooserCallback {
    public final MainActivity activity;
    public FileImportCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onAction() {
        activity.openLibrary("Sound/Loop", false);
    }

    @Override
    public final void onFileChosen(File file, int ch) {
        MainActivity act = activity;
        LoadingDialog dialog = new LoadingDialog(act);
        // determinate is cleared before show, so no progress amount is displayed while the task
        // runs.
        dialog.determinate = false;
        dialog.setMessage(act.getString(com.garberex.android.resource.R.string.message_processing));
        dialog.show();
        String path = file.getPath();
        new MainActivityTask(this, path, dialog, (byte) 2).start();
    }
}
