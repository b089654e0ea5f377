package ir.tapsell.plus;

import android.app.AlertDialog;

import garberex.android.MainActivity;

/** After an update (PeriodicTickTask saw a new versionName): shows what is new in this version, once (showWhatsNew); "show_ver" is the update prompt's own. */
public final class WhatsNewTask implements Runnable {
    public final PeriodicTickTask host;

    public WhatsNewTask(PeriodicTickTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        MainActivity activity = this.host.activity;
        if (activity.isClosing()) {
            return;
        }
        String name = activity.getString(com.garberex.android.resource.R.string.app_name) + " " + activity.versionName;
        activity.showDialog(activity.getString(com.garberex.android.resource.R.string.dialog_good_news), -10837505,
                new AlertDialog.Builder(activity.dialogContext).setView(activity.createMessageView(null, name, name + " is installed.")),
                0, false, false, false, 0);
    }
}
