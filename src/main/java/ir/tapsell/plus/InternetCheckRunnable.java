package ir.tapsell.plus;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

/**
 * Opens the library when CommonUtils2.isRegularFile accepts the task's extractDir. Otherwise it
 * shows the internet-check error.
 */
public final class InternetCheckRunnable implements Runnable {
    public final DownloadThread task;

    public InternetCheckRunnable(DownloadThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadThread task = this.task;
        MainActivity activity = task.activity;
        // The downloaded part is not kept: after the copy it is a duplicate, after a failure a fragment.
        new java.io.File(task.filePath).delete();
        if (!activity.downloadFailed && CommonUtils2.isRegularFile(task.extractDir)) {
            activity.showLibrary("");
        } else {
            AppUtils.showDialog(activity, activity.getString(R.string.dialog_error),
                    activity.getString(R.string.message_internet_check), R.drawable.ic_error, true);
        }
    }
}
