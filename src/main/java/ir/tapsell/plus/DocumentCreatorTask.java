package ir.tapsell.plus;

import garberex.android.MainActivity;

/**
 * Exports a copy of a file through the system's document picker: run() hands over to
 * DelayedTaskRunnable 9 on the UI thread, which opens ACTION_CREATE_DOCUMENT (request 20009) for
 * path; the picked document receives the copy when the result arrives.
 */
public final class DocumentCreatorTask implements Runnable {
    public final MainActivity activity;
    public final String path;

    public DocumentCreatorTask(MainActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 9));
    }
}
