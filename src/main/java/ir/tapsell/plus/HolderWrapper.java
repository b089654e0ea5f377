package ir.tapsell.plus;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Background billing job. Kind 0 queries the inventory for the given extra SKUs and posts the
 * result to MultiTaskRunnable kind 0; kind 1 consumes the given purchases and posts the results to
 * TaskRunner kind 1. Results are posted through the handler of the thread that started the job.
 */
public final class HolderWrapper implements Runnable {
    public final BillingHelper helper;
    public final ArrayList purchases;
    public final Object listener;
    public final Handler handler;
    public final byte kind;

    public HolderWrapper(BillingHelper helper, ArrayList purchases, Object listener, Handler handler, byte kind) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            BillingResult result = new BillingResult(0, "Inventory refresh successful.");
            ApiDescriptor inventory = null;
            try {
                inventory = helper.queryInventory(purchases);
            } catch (BillingException e) {
                result = e.result;
            }
            if (helper.service != null) helper.service.startOperation("");
            if (!helper.disposed && listener != null) {
                handler.post(new MultiTaskRunnable(this, result, inventory, (byte) 0));
            }
            return;
        }
        ArrayList<BillingResult> results = new ArrayList<>();
        for (Object p : purchases) {
            try {
                helper.consume((PurchaseDetails) p);
                results.add(new BillingResult(0, "Successful consume of sku " + ((PurchaseDetails) p).productId));
            } catch (BillingException e) {
                results.add(e.result);
            }
        }
        if (!helper.disposed && listener != null) {
            handler.post(new TaskRunner(this, results, (byte) 1));
        }
    }
}
