package ir.tapsell.plus;

import java.util.HashMap;

/**
 * The inventory: item details (prices) and owned purchases, both by product id.
 */
public final class ApiDescriptor {
    public HashMap<String, PreferenceValue> skuDetails = new HashMap<>();
    public HashMap<String, PurchaseDetails> purchases = new HashMap<>();
}
