/*
 * Handles the buttons of a dialog raised by a DownloadPromptRunnable. Kind 0 stores false under
 * the show_data preference, and any other kind starts a download through the MainActivity. Both
 * reach the activity by following the runnable's owner thread through its chain of targets.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final byte kind;
    public final DownloadPromptRunnable owner;

    public SettingsDialogClickListener(DownloadPromptRunnable owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        switch (this.kind) {
            case 0:
                VersionCheckThread checkThread = owner.owner;
                // The two casts require the thread's target to be a DelayedTaskRunnable whose own
                // target is a UiMessageTask; any other type throws ClassCastException.
                UiMessageTask task = (UiMessageTask) ((DelayedTaskRunnable) checkThread.target).target;
                MainActivity activity = task.activity;
                activity.prefsEditor.putBoolean("show_data", false);
                activity.prefsEditor.apply();
                return;

            default:

                VersionCheckThread checkThread1 = owner.owner;
                UiMessageTask task1 = (UiMessageTask) ((DelayedTaskRunnable) checkThread1.target).target;
                MainActivity activity1 = task1.activity;
                // The same cast chain as in kind 0 is needed here before the download can start.
                activity1.startDownload("", true);
                return;
        }

    }
}
