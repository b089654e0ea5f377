/*
 * Unless the activity is closing, reloads its config with an empty argument and refreshes the main
 * and display views. It then shows an alert saying data was restored, with the app name filled
 * into the message.
 */
package ir.tapsell.plus;

import garberex.android.MainActivity;

public final class RestoreMessageTask implements Runnable {
    public final MainActivity activity;

    public RestoreMessageTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (!activity.isClosing()) {
            activity.loadConfig("");
            activity.refreshMain();
            activity.refreshDisplay(true);
            AppUtils.showAlert(activity, activity.getString(com.garberex.android.resource.R.string.message_restored,
                    activity.getString(com.garberex.android.resource.R.string.app_name)));
        }
    }
}
