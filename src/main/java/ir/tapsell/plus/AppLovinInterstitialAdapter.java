/*
 * Connects AppLovin interstitials to the shared interstitial base. A request stores the callback,
 * checks that AppLovinSdk yields an instance for the activity, and asks the ad service on the main
 * thread to load the next ad for the zone, with results going to an
 * AppLovinInterstitialLoadListener. A show stores the show callback and, once the same SDK check
 * passes, reports a show error naming APPLOVIN as the expected response type on every call.
 */
package ir.tapsell.plus;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class AppLovinInterstitialAdapter extends AdNetworkInterstitial {
    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        this.showCallback = adNetworkShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("AppLovinInterstitial"), "showInterstitialAd() Called.", null);
        AppLovinSdk sdk = AppLovinSdk.getInstance(adNetworkShowParams.getActivity());
        // A null instance from getInstance counts as an SDK that is not ready; the show then ends
        // with an error carrying the zone id.
        boolean notInitialized = sdk == null;
        AdNetworkEnum adNetworkEnum = AdNetworkEnum.APPLOVIN;
        if (notInitialized) {
            Logger2.logError("AppLovinInterstitial", "sdk not initialized");
            onShowError(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), adNetworkEnum, "sdk not initialized"));
            return;
        }
        adNetworkShowParams.getAdResponse();
        // The message is the fixed prefix with the APPLOVIN enum name appended by MiscUtils, built
        // once for the log and again for the error.
        String appendEnumName = MiscUtils.appendEnumName(adNetworkEnum, new StringBuilder("The Ad Response Is Not Instance of "));
        Logger2.log(3, Logger2.tag("AppLovinInterstitial"), appendEnumName, null);
        onShowError(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), adNetworkEnum, MiscUtils.appendEnumName(adNetworkEnum, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 adRequestCallback3) {
        this.requestCallback = adRequestCallback3;
        Logger2.log(3, Logger2.tag("AppLovinInterstitial"), "requestInterstitialAd() Called.", null);
        AppLovinSdk sdk = AppLovinSdk.getInstance(generalAdRequestParams.getActivity());
        // Without an SDK instance the request fails right away through onRequestError, and nothing
        // is posted to the main thread.
        if (sdk == null) {
            Logger2.logError("AppLovinInterstitial", "sdk not initialized");
            onRequestError(new AdNetworkError(generalAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.APPLOVIN, "sdk not initialized"));
            return;
        }
        AppLovinAdLoadListener adLoadListener = new AppLovinInterstitialLoadListener();
        // The load is posted to the main thread; the lambda captures sdk, the params and the
        // listener created above.
        CommonUtils.runOnMainThread(() -> sdk.getAdService().loadNextAdForZoneId(generalAdRequestParams.getAdNetworkZoneId(), adLoadListener));
    }

    public AppLovinInterstitialAdapter(byte b) {
        super(b);
    }
}
