/*
 * Base for interstitial ad controllers. A request stores the listener in request and posts a
 * request task to the main thread, and a show stores the show callback in presenter. The byte type
 * set at construction picks a switch branch, but every branch in both methods calls the same
 * helper, so any type requests and shows the same way.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public abstract class AdNetworkInterstitial extends AdRequestController {
    /**
     * Fixed in the constructor and read only by the switches in startRequest and startShow.
     */
    public final byte type;


    @Override
    public final void startRequest(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 requestListener) {
        switch (this.type) {
            case 0:
                requestInterstitialAd(generalAdRequestParams, requestListener);
                break;
            case 1:
                requestInterstitialAd(generalAdRequestParams, requestListener);
                break;
            default:
                requestInterstitialAd(generalAdRequestParams, requestListener);
                break;
        }
    }

    @Override
    public void startShow(AdNetworkShowParams adNetworkShowParams) {
        switch (this.type) {
            case 0:
                setShowCallback(adNetworkShowParams);
                break;
            default:
                setShowCallback(adNetworkShowParams);
                break;
        }
    }

    public void requestInterstitialAd(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 requestListener) {
        // The listener is saved before the task is posted, so it is already in place when the task
        // runs later on the main thread.
        this.request = requestListener;
        AdLogger.log(3, AdLogger.tag("AdMobInterstitial"), "requestInterstitialAd() Called.", null);
        CommonUtils.runOnMainThread(new AdRequestTask(this, generalAdRequestParams, (byte) 9));
    }

    public void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        this.presenter = adNetworkShowParams.getAdNetworksShowCallback();
    }

    public AdNetworkInterstitial(byte type) {
        super();
        this.type = type;
    }
}
