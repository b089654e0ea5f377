/*
 * Adapts AdMob interstitial ads to the plus layer. loadInterstitial asks the Google Mobile Ads SDK
 * to load an interstitial for the request's activity and zone id, using the AdRequest fixed at
 * construction, and an AdLoadCallback2 receives the result. setShowCallback stores the caller's
 * show callback, logs, and reports a show error that carries the zone id and the AD_MOB network.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class AdMobInterstitialAdapter extends AdNetworkInterstitial {
    /**
     * Set once by the constructor and final, so every load through this adapter sends the same
     * request settings.
     */
    public final AdRequest adRequest;

    public AdMobInterstitialAdapter(AdRequest adRequest) {
        super((byte) 0);
        this.adRequest = adRequest;
    }

    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        this.showCallback = adNetworkShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("AdMobInterstitial"), "showInterstitialAd() Called.", null);
        adNetworkShowParams.getAdResponse();
        String message = MiscUtils.appendEnumName(AdNetworkEnum.AD_MOB, new StringBuilder("The Ad Response Is Not Instance of "));
        Logger2.log(3, Logger2.tag("AdMobInterstitial"), message, null);
        reportShowError(new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.AD_MOB, MiscUtils.appendEnumName(AdNetworkEnum.AD_MOB, new StringBuilder("The Ad Response Is Not Instance of "))));
    }

    public final void loadInterstitial(GeneralAdRequestParams generalAdRequestParams) {
        InterstitialAd.load(generalAdRequestParams.getActivity(), generalAdRequestParams.getAdNetworkZoneId(), this.adRequest, new AdLoadCallback2());
    }
}
