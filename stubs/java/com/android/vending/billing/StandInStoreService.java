// Stand-in for the store app's billing service (Google Play / Bazaar / Myket in-app billing v3),
// which cannot run here. It lists the store's own catalogue of this app's products with prices and
// answers every purchase as unpaid: no buy flow is offered, and the owned list holds only what a
// test put there with setPurchase (signed by the test's own key).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInStoreService extends IInAppBillingService.Stub {
    /** The store's listing: product id -> {type, title, price}. */
    static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();
    /** Owned purchases: product id -> {purchase data JSON, signature}. Set only by setPurchase. */
    static final Map<String, String[]> OWNED = new LinkedHashMap<>();
    /** How many purchase flows were asked for (answered unpaid). */
    public static int buyRequests;

    static {
        list("vip", "VIP: all features, no ads", "US$ 9.99");
        list("remove_ads", "Remove ads", "US$ 2.99");
        list("styles", "All styles", "US$ 4.99");
        list("instruments", "All instruments", "US$ 4.99");
        list("activation", "Activation code", "US$ 1.99");
        for (int i = 1; i <= 9; i++) list("pack_" + i, "Content pack " + i, "US$ 0." + (i + 89));
    }

    static void list(String sku, String title, String price) {
        CATALOGUE.put(sku, new String[]{"inapp", title, price});
    }

    /** For a test only: records a purchase of sku with the data and signature the test made. */
    public static synchronized void setPurchase(String sku, String purchaseData, String signature) {
        OWNED.put(sku, new String[]{purchaseData, signature});
    }

    /** For a test only: forgets all purchases. */
    public static synchronized void clearPurchases() {
        OWNED.clear();
        buyRequests = 0;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked == null) {
            reply.putInt("RESPONSE_CODE", 5);
            return reply;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : asked) {
            String[] item = CATALOGUE.get(sku);
            if (item == null || !item[0].equals(type)) continue;
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + item[0] + "\",\"title\":\"" + item[1]
                    + "\",\"price\":\"" + item[2] + "\",\"description\":\"" + item[1] + "\"}");
        }
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buyRequests++;
        Bundle reply = new Bundle();
        // No payment can be made here: the store answers as if the buyer did not pay (1 = user canceled).
        reply.putInt("RESPONSE_CODE", CATALOGUE.containsKey(sku) ? 1 : 4);
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : OWNED.entrySet()) {
            String[] item = CATALOGUE.get(e.getKey());
            if (item != null && !item[0].equals(type)) continue;
            skus.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String[]> e : OWNED.entrySet()) {
            if (e.getValue()[0].contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                OWNED.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
