package ir.tapsell.plus;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (the purchase data JSON of in-app billing v3).
 */
public final class PurchaseDetails {
    public final String type;
    public final String json;
    public final String orderId;
    public final String productId;
    /** Same as productId; the purchase callbacks read it under this name. */
    public final String sku;
    public final long purchaseTime;
    public final int purchaseState;
    public final String developerPayload;
    public final String token;

    public PurchaseDetails(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.type = itemType;
        this.json = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.productId = o.optString("productId");
        this.sku = this.productId;
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("token", o.optString("purchaseToken"));
    }

    /**
     * Checks the store's SHA1withRSA signature of signedData against the app's base64 public key.
     * An empty key, data or signature, or a key that cannot be read, fails the check.
     */
    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            BillingContext.logError("Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            BillingContext.logError("Signature verification failed: " + e);
            return false;
        }
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + type + "):" + json;
    }
}
