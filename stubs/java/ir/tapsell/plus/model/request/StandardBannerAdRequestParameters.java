// Stand-in for the Tapsell Plus SDK's standard banner request (ir.tapsell.plus.model.request, not
// served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.TapsellPlusBannerType;

public class StandardBannerAdRequestParameters extends AdRequestParameters {
    private TapsellPlusBannerType bannerType;

    public TapsellPlusBannerType getBannerType() {
        return bannerType;
    }
}
