/*
 * Defers building a banner callback object: invoke passes the stored callback and placement id to
 * one of two static v$c factories, chosen by the action byte.
 */
package ir.tapsell.plus;

import com.adivery.sdk.AdiveryBannerCallback;
import com.adivery.sdk.v$c;

public final class BannerCallbackSupplier
implements ObjectSupplier {
    public final byte action;
    public final AdiveryBannerCallback callback;
    public final String placementId;

    public BannerCallbackSupplier(AdiveryBannerCallback adiveryBannerCallback, String placementId, byte by) {
        this.action = by;
        this.callback = adiveryBannerCallback;
        this.placementId = placementId;
    }

    @Override
    public final Object invoke() {
        byte by = this.action;
        String id = this.placementId;
        AdiveryBannerCallback adiveryBannerCallback = this.callback;
        // Only action 0 leaves the switch and reaches b; every other value, say 1, returns the
        // result of a instead.
        switch (by) {
            default: {
                return v$c.a(adiveryBannerCallback, id);
            }
            case 0: 
        }
        return v$c.b(adiveryBannerCallback, id);
    }
}
