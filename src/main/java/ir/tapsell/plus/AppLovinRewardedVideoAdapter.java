/*
 * Rewarded-video adapter for AppLovin, built on the interstitial base. A request stores the
 * callback and then preloads an incentivized interstitial for the zone on the main thread. If no
 * SDK instance exists for the activity, it reports a request error instead. A show call first
 * registers the show parameters with the base class. It then reports a show error in both of its
 * branches, with a message that depends on whether the SDK instance was found.
 */
package ir.tapsell.plus;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class AppLovinRewardedVideoAdapter extends AdNetworkInterstitial {

    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams adRequestParams, AdRequestCallback3 callback) {
        // Kept in the inherited field for the whole request, including the early error branch
        // below.
        requestCallback = callback;

        Logger2.log(3, Logger2.tag("AppLovinRewardedVideo"), "requestRewardedVideoAd", null);

        AppLovinSdk sdk = AppLovinSdk.getInstance(adRequestParams.getActivity());
        if(sdk != null) {
            AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(adRequestParams.getAdNetworkZoneId(), sdk);
            AppLovinAdLoadListener loadListener = new AppLovinLoadListener();
            // preload is posted to the main thread through CommonUtils, so this method may return
            // before loading starts.
            CommonUtils.runOnMainThread(()->interstitial.preload(loadListener));
        }else {
            Logger2.logError("AppLovinRewardedVideo","sdk not initialized");
            AdNetworkError error = new AdNetworkError(adRequestParams.getAdNetworkZoneId(), AdNetworkEnum.APPLOVIN, "sdk not initialized");
            reportRequestError(error);
        }

    }


    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        // Called before any check so the base class holds the show parameters even when an error
        // is reported.
        super.setShowCallback(adNetworkShowParams);
        Logger2.log(3, Logger2.tag("AppLovinRewardedVideo"), "showRewardedVideoAd() Called.", null);
        AppLovinSdk sdk = AppLovinSdk.getInstance(adNetworkShowParams.getActivity());
        AdNetworkError error;
        if(sdk == null)
        {
            Logger2.logError("AppLovinRewardedVideo","sdk not initialized");
            error = new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.APPLOVIN, "sdk not initialized");
        } else {
            adNetworkShowParams.getAdResponse();
            String message = MiscUtils.appendNetworkName(AdNetworkEnum.APPLOVIN, new StringBuilder("The Ad Response Is Not Instance of "));
            Logger2.log(3, Logger2.tag("AppLovinRewardedVideo"), message, null);
            error = new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.APPLOVIN,
                    MiscUtils.appendNetworkName(AdNetworkEnum.APPLOVIN, new StringBuilder("The Ad Response Is Not Instance of ")));
        }

        reportShowError(error);
    }

    public AppLovinRewardedVideoAdapter(byte kind) {
        super(kind);
    }
}
