/*
 * Pushes a progress value and a message to a LoadingDialog when run: it switches the dialog's
 * progress bar to determinate, sets the value, and then replaces the text of the dialog's
 * android.R.id.message view.
 */
package ir.tapsell.plus;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class DialogUpdateRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object text;
    public final int progress;

    public DialogUpdateRunnable(LoadingDialog target, int progress, String text) {
        this.kind = (byte) 1;
        this.target = target;
        this.progress = progress;
        this.text = text;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object text = this.text;
        Object target = this.target;
        int progress = this.progress;
        switch (kind) {
            default:
                LoadingDialog d = (LoadingDialog) target;
                ProgressBar progressBar1 = d.progressBar;
                // Any exception from the view updates is swallowed, so a failure in the first
                // update silently skips the rest instead of propagating.
                try {
                    // A negative progress leaves the bar untouched, so passing -1 updates only the
                    // text.
                    if (progressBar1 != null && progress >= 0) {
                        progressBar1.setIndeterminate(false);
                        progressBar1.setProgress(progress);
                    }
                    // The message view is looked up on each run, and the text is skipped if the
                    // dialog or the view is absent.
                    if (d.dialog != null) {
                        TextView textView = (TextView) d.dialog.findViewById(android.R.id.message);
                        if (textView != null) {
                            textView.setText((String) text);
                        }
                    }
                } catch (Throwable ignore) {
                }
        }
    }
}
