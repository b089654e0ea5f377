/*
 * Lets one Runnable class carry several actions on a ContentLoadingProgressBar: the mode byte
 * fixed at construction picks which static method of the bar run calls.
 */
package ir.tapsell.plus;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
    public final byte mode;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarRunnable(ContentLoadingProgressBar progressBar, byte mode) {
        this.mode = mode;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        ContentLoadingProgressBar cont = this.progressBar;
        // Modes 0, 1 and 2 each have their own call; any other value, such as 3, takes the
        // default.
        switch (mode) {
            case (byte) 0:
                ContentLoadingProgressBar.d(cont);
                return;
            case (byte) 1:
                ContentLoadingProgressBar.c(cont);
                return;
            case (byte) 2:
                ContentLoadingProgressBar.a(cont);
                return;
            default:
                ContentLoadingProgressBar.b(cont);
                return;
        }
    }
}
