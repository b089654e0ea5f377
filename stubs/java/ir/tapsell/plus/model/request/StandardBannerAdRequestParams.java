// Stand-in for the Tapsell Plus SDK's standard banner request parameters
// (ir.tapsell.plus.model.request, not served). There is no ad network here; it has only the members
// its callers use.
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.TapsellPlusBannerType;

public class StandardBannerAdRequestParams extends GeneralAdRequestParams {
    private TapsellPlusBannerType tapsellPlusBannerType;

    public TapsellPlusBannerType getTapsellPlusBannerType() {
        return tapsellPlusBannerType;
    }
}
