/*
 * Downloads a URL to a file on a background thread, then passes the file and extractDir to
 * CommonUtils2.copyFile. Failure is reported through the activity's downloadFailed flag rather
 * than an exception: it is cleared at the start, set when opening, reading or writing throws, and
 * in that case the copy is skipped. Either way the thread then posts an InternetCheckRunnable to
 * the UI thread and dismisses the loading dialog.
 */
package ir.tapsell.plus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import garberex.android.MainActivity;

public final class DownloadThread extends Thread {

    public final MainActivity activity;
    public final String url;
    public final String filePath;
    public final String extractDir;
    public final LoadingDialog callback;

    public DownloadThread(MainActivity activity, String url, String filePath, String extractDir, LoadingDialog callback) {
        this.activity = activity;
        this.url = url;
        this.filePath = filePath;
        this.extractDir = extractDir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.downloadFailed = false;
        String url = this.url;
        String filePath = this.filePath;
        download:
        {
            try {
                URL endpoint = new URL(url);
                URLConnection connection = endpoint.openConnection();
                connection.setUseCaches(false);
                // Both timeouts are 10 seconds; a stall past them throws and counts as a failed
                // download.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);

                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(new File(filePath))) {
                    // Copies in 128 KiB chunks until read returns -1 at end of stream;
                    // try-with-resources closes both streams even when a read or write throws.
                    byte[] buffer = new byte[131072];
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
            } catch (Exception ex) {
                activity.downloadFailed = true;
                // Leaves the labeled block so copyFile is skipped while the UI notification and
                // dismissal below still run.
                break download;
            }

            CommonUtils2.copyFile(filePath, this.extractDir);
        }
        activity.runOnUiThread(new InternetCheckRunnable(this));
        callback.dismiss(activity);
    }
}
