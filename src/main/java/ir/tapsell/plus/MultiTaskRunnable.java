/*
 * Processes the result of a billing inventory query and posts UI refreshes; only mode 0 does
 * anything, and any other mode returns without effect. The source wrapper leads to the activity,
 * target is the BillingResult and extra holds the purchases and SKU details maps. On success it
 * consumes the consumable and pack purchases, copies prices, updates the static owned flags and
 * saves them to preferences before asking the UI to refresh. On a non-zero response it shows a
 * query error message.
 */
package ir.tapsell.plus;

import garberex.android.MainActivity;

import java.util.HashMap;

public final class MultiTaskRunnable implements Runnable {
    public final byte mode;
    public final Object source;
    public final Object target;
    public final Object extra;

    public MultiTaskRunnable(Object source, Object target, Object extra, byte mode) {
        this.mode = mode;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Modes other than 0 have no case, so run does nothing for them.
        switch(this.mode){
            case 0:
                {
                    ActivityHolder activityHolder = (ActivityHolder) (((HolderWrapper) this.source).listener);
                    BillingResult billingResult = (BillingResult) this.target;
                    ApiDescriptor skuDetails = (ApiDescriptor) this.extra;
                    final MainActivity mainActivity = activityHolder.activity;
                    BillingHelper billingHelper = mainActivity.iabHelper;
                    MainActivityHolder main = mainActivity.adHelper;
                    // Without a billing helper the result is dropped silently.
                    if(billingHelper != null){
                        if(billingResult.responseCode == 0){
                            // map1 and map2 both refer to the same purchases map.
                            final HashMap<String, PurchaseDetails> map1 = skuDetails.purchases;
                            final HashMap<String, PurchaseDetails> map2 = skuDetails.purchases;
                            final HashMap<String, PreferenceValue> map3 = skuDetails.skuDetails;
                            int i1;
                            PurchaseDetails p;
                            // A purchase of the consumable SKU is consumed; a failure is swallowed
                            // so the pack loop still runs.
                            p = map1.get(garberex.android.MainActivity.consumableSku);
                            if (p != null) {
                                try {
                                    mainActivity.iabHelper.consumeAsync(p, main);
                                } catch (Exception e) {

                                }
                            }

                            // Pack SKUs carry the suffixes 1 to 9: i1 = 0 looks up packSkuPrefix +
                            // "1", and its price goes to packValues[0], so packValues needs at
                            // least 9 slots.
                            for(i1 = 0; i1<9; i1++) {
                                p = map2.get(garberex.android.MainActivity.packSkuPrefix + (i1 + 1));
                                if (p != null ) {
                                    try {
                                        mainActivity.iabHelper.consumeAsync(p, main);
                                    } catch (Exception e) {

                                    }
                                }

                                // A missing or failing price lookup leaves the previous packValues
                                // entry in place.
                                try {
                                    if(map3.containsKey(garberex.android.MainActivity.packSkuPrefix + (i1 + 1))){
                                        mainActivity.packValues[i1] = map3.get(garberex.android.MainActivity.packSkuPrefix + (i1 + 1)).price;
                                    }

                                } catch (Exception e) {

                                }

                            }
                            // Refresh request 1 is posted to the UI thread once pack prices are
                            // set, before the owned flags are worked out.
                            mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 1));

                            for(i1 = 0; i1<garberex.android.MainActivity.skuIds.length; i1++){
                                // A flag that is already true is never cleared here, so ownership
                                // stays set across queries.
                                if (!garberex.android.MainActivity.skuPurchased[i1]) {
                                    garberex.android.MainActivity.skuPurchased[i1] = map2.containsKey(garberex.android.MainActivity.skuIds[i1]);
                                }

                                if (!garberex.android.MainActivity.skuPurchased[i1]) {
                                    p = map2.get(garberex.android.MainActivity.skuIds[i1]);
                                    garberex.android.MainActivity.skuPurchased[i1] = p != null && p.purchaseState == 0;
                                }

                                // Prices for the owned-SKU list are copied the same way, keeping
                                // the old value if a lookup fails.
                                try {
                                    if(map3.containsKey(garberex.android.MainActivity.skuIds[i1])){
                                        garberex.android.MainActivity.skuPrices[i1] = map3.get(garberex.android.MainActivity.skuIds[i1]).price;
                                    }
                                } catch (Exception e) {

                                }

                            }

                            // Only owned SKUs are written, as true, under ownedPrefKeyPrefix plus
                            // the SKU id; unowned ones keep whatever was stored.
                            for(i1 = 0; i1<garberex.android.MainActivity.skuIds.length; i1++) {
                                if (garberex.android.MainActivity.skuPurchased[i1]) {
                                    mainActivity.prefsEditor.putBoolean(garberex.android.MainActivity.ownedPrefKeyPrefix+garberex.android.MainActivity.skuIds[i1],garberex.android.MainActivity.skuPurchased[i1]);
                                }
                            }
                            // commit writes synchronously, so the preferences are saved before
                            // refresh request 0 is posted.
                            mainActivity.prefsEditor.commit();

                            mainActivity.runOnUiThread(new MainActivityRefreshTask(mainActivity, (byte) 0));

                        } else {
                            // Any non-zero response code shows the query error string.
                            mainActivity.showMessage(mainActivity.getString(com.garberex.android.resource.R.string.sku_error_query));
                        }
                    }
                }
                break;
        }
    }
}
