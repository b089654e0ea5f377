package ir.tapsell.plus;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import garberex.android.MainActivity;

/**
 * Downloads a library pack from url into reporter.name, its progress shown on the reporter's
 * loading dialog; then ResultRunnable 0 unpacks it, or DeferredMessageDialog tells the failure.
 */
public final class PackDownloadThread extends Thread {
    public final ProgressReporter reporter;
    public final String url;

    public PackDownloadThread(ProgressReporter reporter, String url) {
        this.reporter = reporter;
        this.url = url;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) this.reporter.activity;
        activity.downloadFailed = false;
        try {
            URLConnection connection = new URL(this.url).openConnection();
            connection.setUseCaches(false);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            long total = connection.getContentLengthLong();
            long start = System.currentTimeMillis();
            long loaded = 0;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(this.reporter.name)) {
                byte[] buffer = new byte[131072];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    this.reporter.reportProgress(loaded, total, loaded * 1000 / Math.max(1, System.currentTimeMillis() - start), total > 0 ? (int) (loaded * 100 / total) : 0);
                }
            }
            activity.downloadedFiles.add("dlf" + CommonUtils2.getFileName(this.reporter.name, false));
            activity.runOnUiThread(new ResultRunnable(this.reporter, (byte) 0));
        } catch (Exception e) {
            activity.downloadFailed = true;
            activity.runOnUiThread(new DeferredMessageDialog(this.reporter, activity.getString(com.garberex.android.resource.R.string.message_internet_check)));
        }
    }
}
