package ir.tapsell.plus;

import java.io.File;
import java.io.FileInputStream;

import garberex.android.MainActivity;

/**
 * Processes a file behind a loading dialog. Kind 1: a downloaded content archive is unpacked into
 * the data folder, then the screen refreshes (DelayedTaskRunnable 7). Kind 2: a picked file is
 * opened; a .zip is first unpacked into the Import folder. The dialog is dismissed either way.
 */
public final class DialogTask extends Thread {
    public final MainActivity activity;
    public final String path;
    public final LoadingDialog dialog;
    public final byte kind;

    public DialogTask(MainActivity activity, String path, LoadingDialog dialog, byte kind) {
        this.activity = activity;
        this.path = path;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean archive = this.path.toLowerCase(java.util.Locale.UK).endsWith(".zip");
        if (this.kind == 1 || archive) {
            String folder = this.kind == 1 ? activity.dataDir : activity.importFolder;
            boolean extracted = true;
            try (FileInputStream in = new FileInputStream(new File(this.path))) {
                extracted = CommonUtils2.unzipStream(folder, in);
            } catch (Exception e) {
                extracted = false;
            }
            if (!extracted) {
                activity.showToast("The archive could not be extracted.");
            } else if (this.kind == 1) {
                activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 7));
            } else {
                activity.showToast("The archive has been extracted to the Import folder.");
            }
        } else {
            activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 10));
        }
        this.dialog.dismiss(activity);
    }
}
