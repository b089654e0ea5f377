/*
 * Shows a yes/no confirmation dialog when its view is clicked, built on the activity's dialog
 * context from string resources. The yes button is wired to a DialogClickListener2 that holds this
 * listener, and DialogHelper adds the no button and shows the dialog.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.view.View;

import garberex.android.MainActivity;

public final class ClearAllClickListener implements View.OnClickListener {
    public final ListDialogHolder holder;

    public ClearAllClickListener(ListDialogHolder listDialogHolder) {
        this.holder = listDialogHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ListDialogHolder holder = this.holder;
        MainActivity mainActivity = holder.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.dialogContext).setTitle(mainActivity.getString(com.garberex.android.resource.R.string.dialog_remove_all)).setMessage(mainActivity.getString(com.garberex.android.resource.R.string.alert)).setPositiveButton(mainActivity.getString(com.garberex.android.resource.R.string.yes), new DialogClickListener2(this, (byte) 23));
        DialogHelper.showWithNegativeButton(mainActivity, com.garberex.android.resource.R.string.no, builder, null);
    }
}
