package ir.tapsell.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import garberex.android.MainActivity;

/**
 * Billing client for Bazaar's broadcast channel (newer Bazaar versions that answer a
 * "com.farsitel.bazaar.ping" broadcast instead of a bound service). Setup finishes when Bazaar
 * answers the ping through IABReceiver. The channel carries no synchronous queries, so item,
 * purchase and consume requests answer "billing unavailable" (3).
 */
public final class BazaarConnector extends BillingBase {
    public final Context appContext;
    public final String publicKey;
    public IabBroadcastListener broadcastListener;
    public WeakReference<PairHolder> setupListenerRef;

    public BazaarConnector(Context context, BillingContext logger, String publicKey) {
        super(logger);
        this.appContext = context;
        this.publicKey = publicKey;
    }

    /** A broadcast to Bazaar carrying this app's package name. */
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setPackage("com.farsitel.bazaar");
        Bundle extras = new Bundle();
        extras.putString("packageName", appContext.getPackageName());
        extras.putString("secure", "false");
        intent.putExtras(extras);
        return intent;
    }

    /** Bazaar answered the ping: setup is done with its answer code. */
    public void onPing(int response) {
        PairHolder holder = setupListenerRef == null ? null : setupListenerRef.get();
        initialized = response == 0;
        if (holder != null && holder.second != null) {
            new BillingSetupHandler(holder.second).onSetupFinished(response);
        }
    }

    private static Bundle unavailable() {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 3);
        return b;
    }

    @Override
    public void consumePurchase(String token, BillingSetupHandler listener) {
        listener.onSetupFinished(3);
    }

    @Override
    public void disconnect(Context context) {
        initialized = false;
        if (broadcastListener != null) {
            synchronized (com.android.vending.billing.util.IABReceiver.lock) {
                com.android.vending.billing.util.IABReceiver.listeners.remove(broadcastListener);
            }
        }
    }

    @Override
    public Bundle fetchDetails(String packageName, String productId, String productType) {
        return unavailable();
    }

    @Override
    public void launchPurchaseFlow(Context context, MainActivity activity, String productId, PurchaseHandler handler) {
        handler.handlePurchase(new BillingResult(3, "Billing service unavailable on device."), null);
    }

    @Override
    public Bundle parsePurchases(Bundle bundle, String packageName, String token) {
        return unavailable();
    }

    @Override
    public void queryPurchases(Context context, PurchaseDetails details) throws BillingException {
        throw new BillingException(3, "Billing service unavailable on device.");
    }
}
