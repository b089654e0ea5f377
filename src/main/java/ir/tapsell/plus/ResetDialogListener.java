/*
 * Handles item clicks in a list dialog for the main activity, dispatching on the clicked index.
 * Index 0 asks for confirmation in a yes/no alert, indices 1 and 2 call music.RhythmFit with
 * Integer.MIN_VALUE, and index 3 opens the style list behind an access check.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class ResetDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
                // Only the yes button is attached here, bound to a DialogClickListener2 that holds
                // this listener. DialogHelper adds the no button and shows the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle(mainActivity.getString(com.garberex.android.resource.R.string.alert)).setIcon(com.garberex.android.resource.R.drawable.ic_warning).setMessage("").setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 12));
                DialogHelper.showWithNegativeButton(mainActivity, com.garberex.android.resource.R.string.no, builder, null);
                break;
            case 1:
                mainActivity.music.RhythmFit(Integer.MIN_VALUE);
                break;
            // Makes the same call as index 1, followed by a status message. Indices outside 0-3 do
            // nothing.
            case 2:
                mainActivity.music.RhythmFit(Integer.MIN_VALUE);
                mainActivity.showStatus("Live Style", "Sections fitted to whole bars", "", false);
                break;
            case 3:
                // Index 3 opens the style manager only if checkAccess passes. fullAccess is passed
                // as 1 or 0.
                if (mainActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
                    mainActivity.showStyleList();
                }
                break;
        }
    }
}
