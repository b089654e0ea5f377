/*
 * Connects Facebook interstitial ads to the shared interstitial base. A request stores the
 * callback and loads a new InterstitialAd for the activity and zone id, with a
 * FacebookInterstitialListener receiving the results. A show stores the show callback, logs, reads
 * the response and then throws ClassCastException.
 */
package ir.tapsell.plus;

import com.facebook.ads.InterstitialAd;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class FacebookInterstitialAdapter extends AdNetworkInterstitial {
    @Override
    public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        this.showCallback = adNetworkShowParams.getAdNetworksShowCallback();
        Logger2.log(3, Logger2.tag("FacebookInterstitial"), "show", null);
        Object obj = adNetworkShowParams.getAdResponse();
        // Every call ends here, so callers see the exception rather than a show error callback.
        throw new ClassCastException();
    }

    @Override
    public final void requestInterstitialAd2(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 adRequestCallback3) {
        this.requestCallback = adRequestCallback3;
        Logger2.log(3, Logger2.tag("FacebookInterstitial"), "requestInterstitial", null);
        // A new ad object is made for each request, and the adapter keeps no reference to it after
        // loadAd.
        InterstitialAd interstitialAd = new InterstitialAd(generalAdRequestParams.getActivity(), generalAdRequestParams.getAdNetworkZoneId());
        interstitialAd.setAdListener(new FacebookInterstitialListener());
        interstitialAd.loadAd();
    }

    public FacebookInterstitialAdapter(byte b) {
        super(b);
    }
}
