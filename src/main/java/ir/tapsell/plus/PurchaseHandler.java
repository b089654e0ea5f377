/*
 * Processes a billing result for the main activity. Consumable and pack purchases are consumed
 * through the activity's billing helper. Other SKUs update the static ownership flags, which are
 * saved to preferences before the UI is refreshed. Nothing happens while the billing helper is
 * null.
 */
package ir.tapsell.plus;

import android.content.SharedPreferences;

import garberex.android.MainActivity;

public final class PurchaseHandler {
    public final MainActivity activity;

    public PurchaseHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void handlePurchase(BillingResult billingResult, PurchaseDetails purchaseDetails) {
        MainActivity mainActivity = this.activity;
        MainActivityHolder mainActivityHolder = mainActivity.adHelper;
        if (mainActivity.iabHelper != null) {
            // Any response code other than 0 is shown as a purchase error and stops processing.
            if (!(billingResult.responseCode == 0)) {
                mainActivity.showError(mainActivity.getString(com.garberex.android.resource.R.string.sku_error_purchase));
                return;
            }
            String sku = purchaseDetails.sku;
            String mainSku = garberex.android.MainActivity.consumableSku;
            if (sku.equals(mainSku)) {
                try {
                    // Consume failures are swallowed, and this SKU triggers no UI refresh.
                    mainActivity.iabHelper.consumeAsync(purchaseDetails, mainActivityHolder);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            for (int i = 0; i < 9; i++) {
                // Pack SKUs are the prefix followed by 1 to 9, e.g. i = 0 matches prefix + "1".
                // Refresh task kind 1 runs even if consuming threw.
                if (sku.equals(garberex.android.MainActivity.packSkuPrefix + (i + 1))) {
                    try {
                        mainActivity.iabHelper.consumeAsync(purchaseDetails, mainActivityHolder);
                    } catch (Exception ignored) {
                    }
                    mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 1));
                    return;
                }
            }
            int index = 0;
            while (true) {
                String[] skuList = garberex.android.MainActivity.skuIds;
                if (index >= skuList.length) {
                    break;
                }
                boolean[] owned = garberex.android.MainActivity.skuPurchased;
                // Flags only go from false to true, so an owned SKU stays owned when a different
                // SKU arrives.
                if (!owned[index]) {
                    owned[index] = sku.equals(skuList[index]);
                }
                index++;
            }
            for (int i = 0; i < garberex.android.MainActivity.skuIds.length; i++) {
                if (garberex.android.MainActivity.skuPurchased[i]) {
                    SharedPreferences.Editor editor = mainActivity.prefsEditor;
                    StringBuilder sb = new StringBuilder();
                    sb.append(garberex.android.MainActivity.ownedPrefKeyPrefix);
                    sb.append(garberex.android.MainActivity.skuIds[i]);
                    editor.putBoolean(sb.toString(), garberex.android.MainActivity.skuPurchased[i]);
                }
            }
            // Only true flags are written, under the owned-key prefix plus the SKU id. commit
            // writes synchronously before refresh task kind 0 runs.
            mainActivity.prefsEditor.commit();
            mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 0));
        }
    }
}
