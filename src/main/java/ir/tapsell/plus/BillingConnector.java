package ir.tapsell.plus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import garberex.android.MainActivity;

/**
 * Billing client over a bound store service (in-app billing v3). BillingHelper binds it through
 * serviceConnection; BillingServiceConnection hands it the service once bound.
 */
public final class BillingConnector extends BillingBase {
    public static final int PURCHASE_REQUEST = 10001;

    public boolean asyncInProgress;
    public String asyncOperation = "";
    public BillingServiceConnection serviceConnection;
    public IInAppBillingService billingService;
    public String packageName;

    public BillingConnector(BillingContext context) {
        super(context);
    }

    @Override
    public void startOperation(String operation) {
        asyncInProgress = operation.length() > 0;
        asyncOperation = operation;
    }

    @Override
    public void onError(String operation) {
        startOperation(operation);
    }

    /** Asks the bound service whether billing v3 works for this package; the handler gets the code. */
    @Override
    public void consumePurchase(String packageName, BillingSetupHandler listener) {
        this.packageName = packageName;
        int response;
        try {
            response = billingService.isBillingSupported(3, packageName, "inapp");
            if (response == 0) {
                initialized = true;
                subscribed = billingService.isBillingSupported(3, packageName, "subs") == 0;
                connected = subscribed;
            }
        } catch (RemoteException | RuntimeException e) {
            response = -1001;
        }
        listener.onSetupFinished(response);
    }

    @Override
    public void disconnect(Context context) {
        initialized = false;
        if (serviceConnection != null && billingService != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
        }
        billingService = null;
    }

    /** The answer of a service call that failed: RESPONSE_CODE 6 (error). */
    private static Bundle errorBundle() {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 6);
        return b;
    }

    /** getPurchases: one page of owned items of productType, from continuationToken. */
    @Override
    public Bundle fetchDetails(String packageName, String productType, String continuationToken) {
        try {
            return billingService.getPurchases(3, packageName, productType, continuationToken);
        } catch (RemoteException e) {
            return errorBundle();
        }
    }

    /** getSkuDetails for the ITEM_ID_LIST in the bundle. */
    @Override
    public Bundle parsePurchases(Bundle bundle, String packageName, String productType) {
        try {
            return billingService.getSkuDetails(3, packageName, productType, bundle);
        } catch (RemoteException e) {
            return errorBundle();
        }
    }

    /** Consumes one purchase; a missing token or a nonzero answer throws. */
    @Override
    public void queryPurchases(Context context, PurchaseDetails details) throws BillingException {
        if (TextUtils.isEmpty(details.token)) {
            throw new BillingException(-1007, "PurchaseInfo is missing token for sku: " + details.productId + " " + details);
        }
        int response;
        try {
            response = billingService.consumePurchase(3, context.getPackageName(), details.token);
        } catch (RemoteException e) {
            throw new BillingException(-1001, "Remote exception while consuming. PurchaseInfo: " + details, e);
        }
        if (response != 0) {
            throw new BillingException(response, "Error consuming sku " + details.productId);
        }
    }

    /**
     * Asks the store for a buy intent. An error answer goes to the handler at once; otherwise the
     * store's screen is started and handleActivityResult delivers the outcome.
     */
    @Override
    public void launchPurchaseFlow(Context context, MainActivity activity, String productId, PurchaseHandler handler) {
        callback = handler;
        try {
            Bundle buyIntent = billingService.getBuyIntent(3, context.getPackageName(), productId, "inapp", "");
            int response = getBundleResponseCode(buyIntent);
            if (response != 0) {
                callback = null;
                handler.handlePurchase(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            callback = null;
            handler.handlePurchase(new BillingResult(-1004, "Failed to send intent."), null);
        }
    }

    /** The store screen's result; returns false when the request code is not a purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, String publicKey) {
        if (requestCode != PURCHASE_REQUEST || callback == null) return false;
        PurchaseHandler handler = callback;
        callback = null;
        if (data == null) {
            handler.handlePurchase(new BillingResult(-1002, "Null data in IAB result"), null);
            return true;
        }
        int response = getIntentResponseCode(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != -1 || response != 0) {
            handler.handlePurchase(new BillingResult(response != 0 ? response : -1005, "Purchase not completed."), null);
            return true;
        }
        try {
            if (!PurchaseDetails.verifySignature(publicKey, purchaseData, signature)) {
                handler.handlePurchase(new BillingResult(-1003, "Signature verification failed."), null);
                return true;
            }
            handler.handlePurchase(new BillingResult(0, "Success"), new PurchaseDetails("inapp", purchaseData));
        } catch (Exception e) {
            handler.handlePurchase(new BillingResult(-1002, "Failed to parse purchase data."), null);
        }
        return true;
    }
}
