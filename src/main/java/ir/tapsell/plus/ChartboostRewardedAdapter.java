/*
 * Drives a Chartboost rewarded video behind the interstitial adapter interface: a request caches
 * the video for the zone, and a show either reports an error when nothing is cached or posts the
 * display to the main thread. Chartboost keeps one global delegate, so each show checks that it
 * still points at this adapter's delegate before playing.
 */
package ir.tapsell.plus;

import com.chartboost.sdk.Chartboost;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class ChartboostRewardedAdapter extends AdNetworkInterstitial {

    public ChartboostDelegateAdapter delegate;

    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams requestParams, AdRequestCallback2 requestCallback) {
        this.requestCallback = requestCallback;
        Logger2.log(3, Logger2.formatTag("ChartboostRewardedVideo"), "requestRewardedVideoAd() Called.", null);
        Chartboost.cacheRewardedVideo(requestParams.getAdNetworkZoneId());
    }

    @Override
    public final void setShowCallback(AdNetworkShowParams showParams) {
        super.setShowCallback(showParams);

        Logger2.log(3, Logger2.formatTag("ChartboostRewardedVideo"), "show", null);
        // Checks the cache for the show's zone; when nothing is cached the error goes to the
        // caller and nothing is displayed.
        if (!Chartboost.hasRewardedVideo(showParams.getAdNetworkZoneId())) {
            Logger2.logError("ChartboostRewardedVideo", "Ad is not ready");
            notifyShowError(new AdNetworkError(showParams.getAdNetworkZoneId(), AdNetworkEnum.CHARTBOOST, "Ad is not ready"));
        } else {
            // Installs a fresh delegate when the global one was replaced, or on the first show
            // while delegate is still null.
            if (!Chartboost.getDelegate().equals(delegate)) {
                installDelegate();
            }
            // The display runs on the main thread, with the show parameters and kind 1 handed to
            // the runnable.
            CommonUtils.runOnMainThread(new AdShowRunnable(showParams, (byte) 1));
        }
    }

    public final void installDelegate() {
        delegate = new ChartboostDelegateAdapter();
        Chartboost.setDelegate(delegate);
    }

    public static void showAd(AdNetworkShowParams showParams) {
        Chartboost.showRewardedVideo(showParams.getAdNetworkZoneId());
    }

    public ChartboostRewardedAdapter(byte kind) {
        super(kind);
    }
}
