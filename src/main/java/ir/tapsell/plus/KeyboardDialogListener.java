/*
 * Handles the item chosen in the keyboard-set dialog for the activity's current keyboardSet. Item
 * 0 opens the file picker when access is granted. Item 1 opens a save dialog that starts at
 * saveDialogPath with the set's name. Item 2 calls STSSet and reports the set as changed. Item 3
 * calls STSPut, but only when STSExists finds the slot; otherwise it shows an alert. Items 2 and 3
 * both show a status line and refresh the views.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class KeyboardDialogListener implements DialogInterface.OnClickListener {
    public final MainActivityActionTask host;

    public KeyboardDialogListener(MainActivityActionTask host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.host.activity;
        // The nested checks act as a switch on the item index; an index above 3 falls through to a
        // plain return and does nothing.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    activity.music.STSSet(activity.keyboardSet);
                    activity.showStatus("Keyboard Set " + activity.keyboardSet, activity.music.STSName(activity.keyboardSet) , "Changed", false);
                    activity.refreshViews();
                    return;
                }
                if (i == 3) {
                    // Recall: the stored set takes effect; an empty slot says so.
                    if (activity.music.STSExists(activity.keyboardSet)) {
                        activity.music.STSPut(activity.keyboardSet);
                        activity.showStatus("Keyboard Set " + activity.keyboardSet, activity.music.STSName(activity.keyboardSet), "Recalled", false);
                        activity.refreshViews();
                    } else {
                        AppUtils.showAlert(activity, activity.getString(com.garberex.android.resource.R.string.message_sts_empty));
                    }
                }
                return;
            }
            activity.showSaveDialog(activity.getString(com.garberex.android.resource.R.string.dialog_save_file), activity.saveDialogPath, activity.music.STSName(activity.keyboardSet), 13, activity.keyboardSet, -10837505);
            return;
        }
        // The access level passed is 1 when MainActivity.fullAccess is set and 0 otherwise; the
        // picker opens only when checkAccess returns true.
        if (activity.checkAccess(MainActivity.fullAccess ? 1 : 0))
        {
            activity.filePicker.open(0);
        }
    }
}
