/*
 * Asks before removing everything. The open menu dialog is cancelled first, then a titled
 * confirmation appears. Its yes button goes to a DialogClickListener2, and its no button is added
 * through DialogHelper.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import garberex.android.MainActivity;

public final class RemoveAllClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RemoveAllClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // Cancelled but not set to null, so the field still refers to the old dialog.
        if (mainActivity.menuDialog != null) {
            mainActivity.menuDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext).setTitle(mainActivity.getString(com.garberex.android.resource.R.string.dialog_remove_all)).setMessage(mainActivity.getString(com.garberex.android.resource.R.string.alert)).setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 13));
        DialogHelper.showWithNegativeButton(mainActivity, com.garberex.android.resource.R.string.no, builder, null);
    }
}
