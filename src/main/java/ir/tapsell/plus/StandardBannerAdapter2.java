/*
 * Requests a standard Tapsell banner. The plus-level banner size is mapped to the matching SDK
 * banner type. An unsupported size is reported as an ad network error, and a supported one is
 * handed to a runnable on the main thread. showBanner later posts a display action for the banner
 * view to the main handler, unless the adapter has been destroyed.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.adNetworks.tapsell.BannerRequestRunnable;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.util.Objects;

public final class StandardBannerAdapter2 extends StandardBannerAdapter {

    @Override
    public final void requestStandardBannerAd(final StandardBannerAdRequestParams standardBannerAdRequestParams, final AdRequestCallback3 adRequestCallback) {
        // Stores the callback and clears the destroyed flag first, so a new request makes an
        // adapter that was destroyed earlier usable again.
        this.callback = adRequestCallback;
        destroyed = false;
        String tag = CoroutineDispatch.formatTag("TapsellStandardBanner");

        TapsellBannerType tapsellBannerType = null;
        CoroutineDispatch.log(3, tag, "requestStandardBannerAd() Called.", null);
        TapsellPlusBannerType tapsellPlusBannerType = standardBannerAdRequestParams.getTapsellPlusBannerType();
        // Only these four sizes have a Tapsell equivalent. Any other value leaves the type null
        // and takes the error path below.
        switch (tapsellPlusBannerType) {
            case BANNER_320x50:
                tapsellBannerType = TapsellBannerType.BANNER_320x50;
                break;
            case BANNER_250x250:
                tapsellBannerType = TapsellBannerType.BANNER_250x250;
                break;
            case BANNER_300x250:
                tapsellBannerType = TapsellBannerType.BANNER_300x250;
                break;
            case BANNER_320x100:
                tapsellBannerType = TapsellBannerType.BANNER_320x100;
                break;
            default:
                break;
        }

        if (tapsellBannerType == null) {
            CoroutineDispatch.logError("TapsellStandardBanner", "This Banner Size is not Valid for Tapsell!");
            // The error carries the zone id and the TAPSELL network so the report identifies which
            // request failed.
            AdNetworkError adNetworkError = new AdNetworkError(standardBannerAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.TAPSELL, "This Banner Size is not Valid for Tapsell!");
            notifyError(adNetworkError);
            return;
        }

        // The SDK banner request runs on the main thread inside this runnable, which receives this
        // adapter, the request parameters and the chosen type.
        CommonUtils.runOnMainThread(new BannerRequestRunnable(this, standardBannerAdRequestParams, tapsellBannerType));
    }

    public final void showBanner(TapsellBannerView tapsellBannerView) {
        // A banner that arrives after the adapter is destroyed is dropped without any action.
        if (!destroyed) {
            // A null view throws NullPointerException here, but only while the adapter is live.
            Objects.requireNonNull(tapsellBannerView);
            ActionRunnable action = new ActionRunnable(tapsellBannerView, (byte) 27);
            // Creates the shared main-thread handler on first use, before anything is posted to
            // it.
            if (CommonUtils.mainHandler == null) {
                CommonUtils.initMainHandler();
            }
            CommonUtils.mainHandler.post(new UiDispatchRunnable(action, (byte) 6));
        }
    }
}
