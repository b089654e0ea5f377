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
            if (!(billingResult.responseCode == 0)) {
                mainActivity.showError(mainActivity.getString(com.garberex.android.resource.R.string.sku_error_purchase));
                return;
            }
            String sku = purchaseDetails.sku;
            String mainSku = garberex.android.MainActivity.SKU_MAIN;
            if (sku.equals(mainSku)) {
                try {
                    mainActivity.iabHelper.consumePurchase(purchaseDetails, mainActivityHolder);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            for (int i = 0; i < 9; i++) {
                if (sku.equals(garberex.android.MainActivity.SKU_PREFIX + (i + 1))) {
                    try {
                        mainActivity.iabHelper.consumePurchase(purchaseDetails, mainActivityHolder);
                    } catch (Exception ignored) {
                    }
                    mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 1));
                    return;
                }
            }
            int index = 0;
            while (true) {
                String[] skuList = garberex.android.MainActivity.SKU_LIST;
                if (index >= skuList.length) {
                    break;
                }
                boolean[] owned = garberex.android.MainActivity.SKU_OWNED;
                if (!owned[index]) {
                    owned[index] = sku.equals(skuList[index]);
                }
                index++;
            }
            for (int i = 0; i < garberex.android.MainActivity.SKU_LIST.length; i++) {
                if (garberex.android.MainActivity.SKU_OWNED[i]) {
                    SharedPreferences.Editor editor = mainActivity.purchaseEditor;
                    StringBuilder sb = new StringBuilder();
                    sb.append(garberex.android.MainActivity.PREF_PREFIX);
                    sb.append(garberex.android.MainActivity.SKU_LIST[i]);
                    editor.putBoolean(sb.toString(), garberex.android.MainActivity.SKU_OWNED[i]);
                }
            }
            mainActivity.purchaseEditor.commit();
            mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 0));
        }
    }
}
