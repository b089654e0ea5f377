package ir.tapsell.plus;

import android.os.Handler;

import garberex.android.MainActivity;

import java.util.ArrayList;

public final class InventorySetupListener {
    public final MainActivity activity;

    public InventorySetupListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once if the helper was cleared before setup finished.
     */
    public final void onSetupFinished(BillingResult billingResult) {
        MainActivity mainActivity = this.activity;
        BillingHelper iabHelper = mainActivity.iabHelper;
        if (iabHelper == null) {
            return;
        }
        if (billingResult.responseCode != 0) {
            mainActivity.showMessage(mainActivity.getString(com.garberex.android.resource.R.string.sku_error_settingup));
            return;
        }
        try {
            // Query the fixed SKUs plus the numbered ones 1 to 9
            ArrayList arrayList = new ArrayList();
            for (String sku : garberex.android.MainActivity.skuIds) {
                arrayList.add(sku);
            }
            // Adds skuPrefix followed by 1 to 9; 10 is excluded.
            for (int i = 1; i < 10; i++) {
                arrayList.add(garberex.android.MainActivity.packSkuPrefix + i);
            }
            BillingHelper billingHelper = mainActivity.iabHelper;
            ActivityHolder activityHolder = mainActivity.ownerListener;
            // The Handler binds to the calling thread's looper, so anything posted to it runs
            // there.
            Handler handler = new Handler();
            // An exception from these calls ends this method with no message and no query started.
            billingHelper.checkNotDisposed();
            billingHelper.checkSetupDone("queryInventory");
            billingHelper.service.startOperation("refresh inventory");
            Thread thread = new Thread(new HolderWrapper(billingHelper, arrayList, activityHolder, handler, (byte) 0));
            thread.start();
        } catch (Exception unused) {
        }
    }
}
