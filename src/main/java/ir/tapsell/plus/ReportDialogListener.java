/*
 * Dialog button handler for a store error dialog owned by a MarketErrorClickListener. Mode 0 opens
 * a mailto link whose body is a purchase-support form prefilled with the app version, device id,
 * device model, Android release and store name. Any other mode clears the purchase state and
 * schedules a follow-up task three seconds later.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import garberex.android.MainActivity;

public final class ReportDialogListener implements DialogInterface.OnClickListener
{
	public final byte mode;
	public final MarketErrorClickListener owner;
	
	public ReportDialogListener(MarketErrorClickListener marketErrorClickListener, byte b) {
		this.mode = b;
		this.owner = marketErrorClickListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		byte b = this.mode;
		MarketErrorClickListener marketErrorClickListener = this.owner;
		switch (b) {
			case 0:
				MainActivity mainActivity = marketErrorClickListener.activity;
				String str = "Google Play order number (GPA....): \nGoogle account used to buy: \nWhat did you buy: \n\n----\nApp: ORG " + mainActivity.versionName + "\n" + "Device ID: " + AppUtils.getDeviceId2(mainActivity, mainActivity.deviceKey) + "\n" + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + "\n" + "Store: " + mainActivity.storeName;
				// The body is Uri-encoded so that its newlines and colons survive inside the
				// mailto query.
				String str2 = "mailto:" + mainActivity.supportEmail + "?subject=ORG%3A%20purchase%20not%20found&body=" + Uri.encode(str);
				AppUtils.openUrl(mainActivity, str2);
				return;
			default:
				marketErrorClickListener.activity.updatePurchaseState(false);
				// The Handler binds to the calling thread's looper, which for a dialog click is
				// the UI thread, so the delayed task runs there after 3000 ms.
				new Handler().postDelayed(new DelayedTaskRunnable(this, (byte) 17), 3000L);
				return;
		}
	}
}
