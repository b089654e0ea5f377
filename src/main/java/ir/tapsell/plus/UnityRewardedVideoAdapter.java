/*
 * Rewarded-video adapter for Unity Ads, built on the interstitial base. A request stores the
 * callback and starts UnityAds.load for the zone with a UnityLoadListener. A show call registers
 * the show parameters with the base class, logs, and reports a show error whose message names
 * Unity Ads.
 */
package ir.tapsell.plus;

import com.unity3d.ads.UnityAds;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class UnityRewardedVideoAdapter extends AdNetworkInterstitial {


    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams adRequestParams, AdRequestCallback3 callback) {
        // Kept in the inherited field before load is called.
        requestCallback = callback;

        Logger2.log(3, Logger2.tag("UnityRewardedVideo"), "requestRewardedVideoAd() Called.", null);
        UnityAds.load(adRequestParams.getAdNetworkZoneId(), new UnityLoadListener());
    }


    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        // Runs before the error is reported, so the base class holds the show parameters.
        super.setShowCallback(adNetworkShowParams);
        Logger2.log(3, Logger2.tag("UnityRewardedVideo"), "showRewardedVideoAd() Called.", null);
        adNetworkShowParams.getAdResponse();
        String message = MiscUtils.appendNetworkName(AdNetworkEnum.UNITY_ADS, new StringBuilder("The Ad Response Is Not Instance of "));
        Logger2.log(3, Logger2.tag("UnityRewardedVideo"), message, null);
        reportShowError(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.UNITY_ADS,
                MiscUtils.appendNetworkName(AdNetworkEnum.UNITY_ADS, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    public UnityRewardedVideoAdapter(byte kind) {
        super(kind);
    }
}
