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
        if (CommonUtils2.isRegularFile(task.extractDir)) {
            activity.openLibrary("", false);
        } else {
            DeviceHelper.showDialog(activity, activity.getString(R.string.dialog_error),
                    activity.getString(R.string.message_internet_check), R.drawable.ic_error, true);
        }
    }
}
