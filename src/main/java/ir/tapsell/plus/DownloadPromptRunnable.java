package ir.tapsell.plus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Runs the download prompt for a version check thread. The activity is reached through
 * owner.target and then the dispatcher's target.
 */
public final class DownloadPromptRunnable implements Runnable {
    public final VersionCheckThread owner;

    public DownloadPromptRunnable(VersionCheckThread versionCheckThread) {
        this.owner = versionCheckThread;
    }

    @Override
    public final void run() {
        DelayedTaskRunnable taskDispatcher = (DelayedTaskRunnable) this.owner.target;
        // Only prompt when the activity is usable and no other dialog is showing
        if (!((UiMessageTask) taskDispatcher.target).activity.isClosing()) {
            Dialog dialog = ((UiMessageTask) taskDispatcher.target).activity.openDialog;
            if (dialog == null || !dialog.isShowing()) {
                // The dialog can't be cancelled, so the user must pick a button. Show-me and
                // don't-show share one listener class, told apart by the byte 1 or 0. Cancel has
                // no listener and only dismisses.
                AlertDialog show = new AlertDialog.Builder(((UiMessageTask) taskDispatcher.target).activity.dialogContext).setCancelable(false).setIcon(com.garberex.android.resource.R.drawable.ic_ok).setTitle(((UiMessageTask) taskDispatcher.target).activity.getString(com.garberex.android.resource.R.string.dialog_good_news)).setMessage(((UiMessageTask) taskDispatcher.target).activity.getString(com.garberex.android.resource.R.string.alert_download_data)).setPositiveButton(((UiMessageTask) taskDispatcher.target).activity.getString(com.garberex.android.resource.R.string.dialog_show_me), new SettingsDialogClickListener(this, (byte) 1)).setNeutralButton(((UiMessageTask) taskDispatcher.target).activity.getString(com.garberex.android.resource.R.string.dialog_dont_show), new SettingsDialogClickListener(this, (byte) 0)).setNegativeButton(((UiMessageTask) taskDispatcher.target).activity.getString(com.garberex.android.resource.R.string.cancel), null).show();
                // -1 is BUTTON_POSITIVE. The button exists only after show(), so its icon is set
                // afterwards.
                show.getButton(-1).setCompoundDrawablesWithIntrinsicBounds(com.garberex.android.resource.R.drawable.fd_download, 0, 0, 0);
                Window window = show.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setBackgroundDrawableResource(com.garberex.android.tools.R.drawable.dialog_bg);
                }
            }
        }
    }
}
