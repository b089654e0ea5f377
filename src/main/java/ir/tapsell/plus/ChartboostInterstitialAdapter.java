/*
 * Adapts the Chartboost SDK to the interstitial base class. A request keeps the request callback
 * and asks Chartboost to cache an interstitial for the zone. A show first checks that an ad is
 * cached for the zone. It then makes sure this adapter's delegate is the one set on Chartboost and
 * posts the show to the main thread. The delegate is global SDK state, so it is reinstalled
 * whenever a different one is found there.
 */
package ir.tapsell.plus;

import com.chartboost.sdk.Chartboost;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class ChartboostInterstitialAdapter extends AdNetworkInterstitial {
    public ChartboostDelegateStub delegate;

    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 adRequestCallback3) {
        this.requestCallback = adRequestCallback3;
        Logger2.log(3, Logger2.tag("ChartboostInterstitial"), "requestInterstitialAd() Called.", null);
        Chartboost.cacheInterstitial(generalAdRequestParams.getAdNetworkZoneId());
    }

    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        this.showCallback = adNetworkShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("ChartboostInterstitial"), "showInterstitialAd() Called.", null);
        // With nothing cached for the zone, the show callback gets an AdNetworkError and no show
        // is posted.
        if (!Chartboost.hasInterstitial(adNetworkShowParams.getAdNetworkZoneId())) {
            Logger2.warn("ChartboostInterstitial", "Ad is not ready");
            notifyShowError(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.CHARTBOOST, "Ad is not ready"));
            return;
        }
        // The delegate is replaced only when it differs, so repeated shows reuse the one already
        // installed.
        if (!Chartboost.getDelegate().equals(this.delegate)) {
            installDelegate();
        }
        CommonUtils.runOnMainThread(new AdShowRunnable(adNetworkShowParams, (byte) 0));
    }

    public final void installDelegate() {
        this.delegate = new ChartboostDelegateStub();
        Chartboost.setDelegate(this.delegate);
    }

    public static void showInterstitial(AdNetworkShowParams adNetworkShowParams) {
        Chartboost.showInterstitial(adNetworkShowParams.getAdNetworkZoneId());
    }

    public ChartboostInterstitialAdapter(byte b) {
        super(b);
    }
}
