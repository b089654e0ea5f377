package ir.tapsell.plus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the store's billing service: once bound, checks billing support and reports the
 * setup result to the pair's listener.
 */
public final class BillingServiceConnection implements ServiceConnection {
    public final BillingConnector connector;
    public final PairHolder holder;

    public BillingServiceConnection(BillingConnector connector, PairHolder holder) {
        this.connector = connector;
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingHelper helper = holder.first;
        if (helper == null || helper.disposed) return;
        connector.billingService = IInAppBillingService.Stub.asInterface(binder);
        if (connector.billingService == null) {
            holder.second.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        connector.consumePurchase(helper.context.getPackageName(), new BillingSetupHandler(holder.second));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connector.billingService = null;
        connector.initialized = false;
    }
}
