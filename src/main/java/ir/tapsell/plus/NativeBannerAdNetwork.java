/*
 * Abstract native-banner controller that splits request and show by SDK platform. Android and B4a
 * go through the native path, while Unity, Flutter and ReactNative go through a cross-platform
 * path. Both paths store the caller's callback in a field (request or presenter) before doing
 * anything else, and results are posted to the main thread.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.SdkPlatform;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkNativeShowParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public abstract class NativeBannerAdNetwork extends AdRequestController {
    @Override // ir.tapsell.plus.AdRequestController
    public final void startRequest(GeneralAdRequestParams requestParams, AdRequestCallback3 result) {
        requestNativeAd2(requestParams, result);
    }

    @Override // ir.tapsell.plus.AdRequestController
    public final void startShow(AdNetworkShowParams showParams) {
        switch (showParams.getSdkPlatform()) {
            // The params are cast to AdNetworkNativeShowParams, so any other subtype throws here;
            // platforms outside these five are ignored.
            case Android:
            case B4a:
                showNativeAd2((AdNetworkNativeShowParams) showParams);
                return;
            case Unity:
            case Flutter:
            case ReactNative:
                showNativeAdCrossPlatform((AdNetworkNativeShowParams) showParams);
                return;
            default:
                return;
        }
    }

    public void requestNativeAd2(GeneralAdRequestParams requestParams, AdRequestCallback3 result) {
        this.request = result;
        Logger2.log(3, Logger2.createTag("AdMobNativeBanner"), "requestNativeAd() Called.", null);
        // Native platforms hand the actual load to AdRequestTask kind 10 on the main thread.
        if (!requestParams.getSdkPlatform().equals(SdkPlatform.Unity) && !requestParams.getSdkPlatform().equals(SdkPlatform.Flutter)
                && !requestParams.getSdkPlatform().equals(SdkPlatform.ReactNative)) {
            CommonUtils.runOnMainThread(new AdRequestTask(this, requestParams, (byte) 10));
            return;
        }
        requestParams.getAdNetworkZoneId();
        // Cross-platform requests get an empty NativeBannerResponse at once, delivered through
        // CallbackRunnable kind 2 with the zone id and params stored in the callback. Nothing is
        // sent when no callback was given.
        NativeBannerResponse response = new NativeBannerResponse();
        AdRequestCallback3 adRequestCallback3 = this.request;
        if (adRequestCallback3 != null) {
            String zoneId = (String) adRequestCallback3.zoneId;
            GeneralAdRequestParams callbackParams = (GeneralAdRequestParams) adRequestCallback3.requestParams;
            CommonUtils.runOnMainThread(new CallbackRunnable(adRequestCallback3, zoneId, callbackParams, response, (byte) 2));
        }
    }

    public void showNativeAd2(AdNetworkNativeShowParams showParams) {
        this.presenter = showParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.createTag("AdMobNativeBanner"), "showNativeAd() Called.", null);
        showParams.getAdResponse();
        // The same message naming AD_MOB is logged and then wrapped in an AdNetworkError for the
        // show callback.
        StringBuilder m = new StringBuilder("The Ad Response Is Not Instance of ");
        AdNetworkEnum adNetworkEnum = AdNetworkEnum.AD_MOB;
        String appendEnumName = MiscUtils.appendEnumName(adNetworkEnum, m);
        Logger2.log(3, Logger2.createTag("AdMobNativeBanner"), appendEnumName, null);
        forwardShowEvent(new AdNetworkError(showParams.getAdNetworkZoneId(), adNetworkEnum, MiscUtils.appendEnumName(adNetworkEnum, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    /**
     * Only records the callback; nothing is shown or reported.
     */
    public void showNativeAdCrossPlatform(AdNetworkNativeShowParams showParams) {
        this.presenter = showParams.getAdNetworksShowCallback();
    }
}
