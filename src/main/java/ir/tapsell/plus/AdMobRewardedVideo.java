/*
 * Adapts an AdMob rewarded ad to the interstitial contract of its base class. A request stores the
 * callback, logs the zone id and posts an AdRequestTask to the main thread. loadRewardedAd runs
 * the actual RewardedAd.load using the params it is given. The show path displays nothing: it
 * logs, then hands an AdNetworkError for AD_MOB to forwardError.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class AdMobRewardedVideo extends AdNetworkInterstitial {
    public final AdRequest adRequest;

    public AdMobRewardedVideo(AdRequest adRequest) {
        super((byte) 2);
        this.adRequest = adRequest;
    }

    @Override
    public final void requestInterstitialAd(GeneralAdRequestParams adRequestParams, AdRequestCallback3 callback) {
        // The callback is stored before the task is posted, so it is already set when any
        // main-thread work runs.
        this.callback = callback;
        String message = "requestRewardedVideoAd " + adRequestParams.getAdNetworkZoneId();
        Logger2.log(3, Logger2.formatTag("AdMobRewardedVideo"), message, null);

        CommonUtils.runOnMainThread(new AdRequestTask(this, adRequestParams, (byte) 11));
    }

    @Override
    public final void setShowCallback(AdNetworkShowParams showParams) {
        super.setShowCallback(showParams);
        String tag = "AdMobRewardedVideo";
        Logger2.log(3, Logger2.formatTag(tag), "showRewardedVideoAd() Called.", null);
        // The ad response is not used here; showing always reports an error.
        showParams.getAdResponse();

        StringBuilder builder = new StringBuilder("The Ad Response Is Not Instance of ");
        AdNetworkEnum adNetwork = AdNetworkEnum.AD_MOB;
        String message = StringHelper.appendEnumName(adNetwork, builder);
        Logger2.log(3, Logger2.formatTag(tag), message, null);
        // The message is built a second time for the error instead of reusing the logged one. Both
        // read "The Ad Response Is Not Instance of " followed by what StringHelper.appendEnumName
        // adds for AD_MOB.
        forwardError(new AdNetworkError(showParams.getAdNetworkZoneId(), adNetwork,
                StringHelper.appendEnumName(adNetwork, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    public final void loadRewardedAd(GeneralAdRequestParams adRequestParams) {
        // The activity and zone id come from the request params and act as the load context and ad
        // unit id. Every load reuses the AdRequest given at construction and a new
        // RewardedAdLoadListener.
        RewardedAd.load(adRequestParams.getActivity(), adRequestParams.getAdNetworkZoneId(), adRequest, new RewardedAdLoadListener());
    }
}
