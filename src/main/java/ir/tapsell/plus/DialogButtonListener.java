/*
 * Click listener for two dialog buttons. The activity is reached as owner.owner.target and cast to
 * MainActivity, so that target must be a MainActivity or the click throws ClassCastException.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final byte mode;
    public final UpdateDialogRunnable owner;

    public DialogButtonListener(UpdateDialogRunnable updateDialogRunnable, byte b) {
        this.mode = b;
        this.owner = updateDialogRunnable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            // Mode 0 saves show_ver as false, and apply then commits the editor's pending change
            // in the background.
            case 0:
                ((MainActivity) this.owner.owner.target).prefsEditor.putBoolean("show_ver", false);
                ((MainActivity) this.owner.owner.target).prefsEditor.apply();
                return;
            default:
                MainActivity activity = (MainActivity) this.owner.owner.target;
                AppUtils.openUrl(activity, activity.marketUrl);
                return;
        }
    }
}
