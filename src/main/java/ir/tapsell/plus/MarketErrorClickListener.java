/*
 * Handles a click on a dialog by clearing MainActivity's waiting state and opening a follow-up
 * dialog on dialogContext, whose message is the sku_market_id string formatted with the activity's
 * marketId.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;

import garberex.android.MainActivity;

public final class MarketErrorClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MarketErrorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        // Waiting is cleared first. The dialog then offers retry through ReportDialogListener tag
        // 1 and a mail to support through tag 0.
        activity.setWaiting(false);
        new AlertDialog.Builder(activity.dialogContext).setMessage(String.format(activity.getString(com.garberex.android.resource.R.string.sku_market_id), activity.marketId)).setPositiveButton(activity.getString(com.garberex.android.resource.R.string.retry), new ReportDialogListener(this, (byte) 1)).setNeutralButton(activity.cancelText, new ReportDialogListener(this, (byte) 0)).show();
    }
}
