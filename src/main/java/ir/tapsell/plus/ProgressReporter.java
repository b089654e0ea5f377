/*
 * Turns one progress sample into a two-line text, the prefix and then sizes, rate and optionally a
 * percentage. It passes that text, with the percentage and the dialog, to a DialogUpdateRunnable
 * that the activity runs on its UI thread. The untyped fields callback and activity are cast on
 * every call, so they must hold a LoadingDialog and a MainActivity or be null.
 */
package ir.tapsell.plus;

import android.app.Activity;

import garberex.android.MainActivity;

// Reports download progress to a loading dialog on the UI thread
public final class ProgressReporter {
    /**
     * First line of every message; a null prefix makes the StringBuilder constructor throw.
     */
    public String prefix;
    public boolean enabled;
    /**
     * Both are stored as Object and narrowed in reportProgress, so a wrong type fails there with a
     * ClassCastException.
     */
    public Object activity;
    public Object callback;
    public String name;

    // Without a known total length only the loaded size and rate are shown
    public final void reportProgress(long loaded, long totalLength, long byteRate, int percentage) {
        // Casting null succeeds, so a null callback reaches the runnable unchanged.
        LoadingDialog loadingDialog = (LoadingDialog) this.callback;
        Activity main = (MainActivity) this.activity;
        String message;

        // A total of zero or below counts as unknown, so the percentage argument is not shown in
        // this branch.
        if (totalLength <= 0) {
            message = new StringBuilder(prefix).append(TextConstants.lineSeparator)
                    .append(CommonUtils2.formatByteSize(loaded)).append(", ")
                    .append(CommonUtils2.formatByteSize(byteRate)).append("/S").toString();
        } else {
            // With a known total the second line reads like "A/B (42%) R/S", where A, B and R are
            // the formatted loaded, total and rate sizes.
            message = new StringBuilder(prefix).append(TextConstants.lineSeparator)
                    .append(CommonUtils2.formatByteSize(loaded)).append("/")
                    .append(CommonUtils2.formatByteSize(totalLength)).append(" (").append(percentage).append("%) ")
                    .append(CommonUtils2.formatByteSize(byteRate)).append("/S").toString();
        }

        // Without an activity there is no UI thread to post to, so the update is dropped after the
        // text is built.
        if (main == null) {
            return;
        }

        // The dialog is changed only inside the posted runnable, never directly on the calling
        // thread.
        main.runOnUiThread(new DialogUpdateRunnable(loadingDialog, percentage, message));
    }
}
