/*
 * Runnable that ends a ProgressReporter's task on its activity. It dismisses the reporter's
 * loading dialog, deletes the file the reporter names and sets blocked from the reporter's enabled
 * flag. If the activity is not closing, it then shows the message in a dialog with one OK button
 * and no click handler.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;

import garberex.android.MainActivity;

public final class DeferredMessageDialog implements Runnable {
    public final ProgressReporter context;
    public final String message;

    public DeferredMessageDialog(ProgressReporter progressReporter, String str) {
        this.context = progressReporter;
        this.message = str;
    }

    @Override
    public final void run() {
        ProgressReporter progressReporter = this.context;
        // The reporter's callback must be a LoadingDialog and its activity a MainActivity, or
        // these casts throw ClassCastException.
        LoadingDialog loadingDialog = (LoadingDialog) progressReporter.callback;
        MainActivity mainActivity = (MainActivity) progressReporter.activity;
        loadingDialog.dismiss(mainActivity);
        CommonUtils2.deleteFile(progressReporter.name);
        // blocked takes the reporter's enabled value rather than a fixed false.
        mainActivity.blocked = progressReporter.enabled;
        // Cleanup and restoring blocked still happen when the activity is closing. Only the
        // message dialog is skipped.
        if (!mainActivity.isClosing()) {
            new AlertDialog.Builder(mainActivity.dialogContext).setMessage(this.message)
                    .setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.ok), null).show();
        }
    }
}
