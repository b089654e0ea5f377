package ir.tapsell.plus;

/**
 * Posted once a rendered audio file is written: DelayedTaskRunnable 8 offers it (request.task.path)
 * to the system's document picker.
 */
public final class AudioHolder implements Runnable {
    public final ExportRequest request;

    public AudioHolder(ExportRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.task.activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 8));
    }
}
