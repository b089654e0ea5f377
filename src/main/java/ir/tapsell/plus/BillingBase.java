/*
 * Abstract base for an in-app billing client. Subclasses supply the connect, query, purchase,
 * parse and consume operations. The two final helpers read the integer result code that billing
 * results carry under the "RESPONSE_CODE" key, either in a Bundle or in an Intent's extras. The
 * public flags and the callback are plain mutable state that subclasses and callers set; no code
 * in this class reads them. The onConnected and onError hooks do nothing unless a subclass
 * overrides them.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import garberex.android.MainActivity;

public abstract class BillingBase {
    public final BillingContext context;
    public boolean connected = false;
    public boolean initialized = false;
    public boolean subscribed = false;
    public String responseName;
    public PurchaseHandler callback;

    public abstract void consumePurchase(String token, BillingSetupHandler listener);
    public abstract void disconnect(Context context);
    public abstract Bundle fetchDetails(String packageName, String productId, String productType);
    public abstract void launchPurchaseFlow(Context context, MainActivity activity, String productId, PurchaseHandler handler);
    public abstract Bundle parsePurchases(Bundle bundle, String packageName, String token);
    public abstract void queryPurchases(Context context, PurchaseDetails details) throws BillingException;

    public BillingBase(BillingContext context) {
        this.context = context;
    }

    public void onConnected() {}
    public void onError(String error) {}

    /** Marks the start of an asynchronous operation (the name is kept for messages). */
    public void startOperation(String operation) {}

    /**
     * An absent key gives 0. Integer and Long values are both accepted; a Long is cast to int,
     * keeping only its low 32 bits. Any other type is logged as a warning with its class name and
     * then rejected with IllegalArgumentException.
     */
    public final int getBundleResponseCode(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");

        if (responseCode == null) {
            return 0;
        }

        if (responseCode instanceof Integer) {
            return (int) responseCode;
        } else if (responseCode instanceof Long) {
            return (int) (long) responseCode;
        } else {
            BillingContext.logWarning("Unexpected type for bundle response code.");
            BillingContext.logWarning(responseCode.getClass().getName());
            String type = responseCode.getClass().getName();
            throw new IllegalArgumentException("Unexpected type for bundle response code: " + type);
        }
    }

    /**
     * Applies the same conversion as getBundleResponseCode to the intent's extras, which must be
     * non-null for the lookup to work. A missing code is logged as a warning before 0 is returned.
     */
    public final int getIntentResponseCode(Intent intent) {
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");

        if (responseCode == null) {
            BillingContext.logWarning("Intent with no response code, assuming OK (known issue)");
            return 0;
        }

        if (responseCode instanceof Integer) {
            return (int) responseCode;
        } else if (responseCode instanceof Long) {
            return (int) (long) responseCode;
        } else {
            BillingContext.logWarning("Unexpected type for intent response code.");
            BillingContext.logWarning(responseCode.getClass().getName());
            String type = responseCode.getClass().getName();
            throw new IllegalArgumentException("Unexpected type for intent response code: " + type);
        }
    }
}
