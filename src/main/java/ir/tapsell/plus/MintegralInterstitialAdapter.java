/*
 * Requests and shows interstitial video ads through the Mintegral MBInterstitialVideoHandler. A
 * request reports failure if no unit id is in the extra parameters, and otherwise posts a load
 * task to the main thread. The handler field is set only in initAndLoad, so showing needs a prior
 * load. A show attempt checks that field and the handler's readiness, and either posts the show to
 * the main thread or reports a show failure.
 */
package ir.tapsell.plus;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;

public final class MintegralInterstitialAdapter extends AdNetworkInterstitial {
	public MBInterstitialVideoHandler interstitialVideoHandler;

	@Override
	public final void requestInterstitialAd2(GeneralAdRequestParams generalAdRequestParams, AdRequestCallback3 adRequestCallback) {
        this.requestCallback = adRequestCallback;
		
		Logger2.log(3, Logger2.formatTag("MintegralInterstitial"), "requestInterstitialAd() Called.", null);
		
        Object unitId = null;
        if (generalAdRequestParams.getExtraParams() != null) {
            unitId = generalAdRequestParams.getExtraParams().get("unitId");
        }
        // A null extra-params map and a missing unitId key both leave unitId null and end in the
        // same failure report.
        if (unitId == null) {
			String err = "onRequestFailed: couldn't find unit id.";
			Logger2.logError("MintegralInterstitial", err);
			reportRequestFailed(new AdNetworkError(generalAdRequestParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, err));
		} else {
			// Loading is deferred to the main thread through AdRequestTask, so this method returns
			// before any load result is known.
			CommonUtils.runOnMainThread(new AdRequestTask(this, generalAdRequestParams, (byte) 16));
		}
    }

	@Override
	public final void setShowCallback(AdNetworkShowParams adNetworkShowParams) {
        showCallback = adNetworkShowParams.getAdNetworksShowCallback();
		
		Logger2.log(3, Logger2.formatTag("MintegralInterstitial"), "showInterstitialAd() called.", null);
		
        final AdNetworkError adNetworkError;
        if (interstitialVideoHandler == null) {
			Logger2.logError("MintegralInterstitial", "Trying to show ad before requesting.");
			adNetworkError = new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Trying to show ad before requesting it.");
		} else {
			// A handler that exists but has not finished loading takes the not-ready path and
			// reports a failure instead of showing.
			if (interstitialVideoHandler.isReady()) {
				CommonUtils.runOnMainThread(new UiDispatchRunnable(this, (byte) 5));
				return;
			}
			
			Logger2.logError("MintegralInterstitial", "Ad is not ready.");
			adNetworkError = new AdNetworkError(adNetworkShowParams.getAdNetworkZoneId(), AdNetworkEnum.MINTEGRAL, "Ad is not ready");
        }
        reportShowFailed(adNetworkError);
    }

	public final void initAndLoad(GeneralAdRequestParams generalAdRequestParams) {
        // Extra params must be non-null here and unitId must be a String, or this line throws,
        // because the request method checks only that unitId is present.
        interstitialVideoHandler = new MBInterstitialVideoHandler(generalAdRequestParams.getActivity(), generalAdRequestParams.getAdNetworkZoneId(), (String) generalAdRequestParams.getExtraParams().get("unitId"));
        interstitialVideoHandler.setInterstitialVideoListener(new MbridgeVideoListener());
		interstitialVideoHandler.load();
	}
    
	public final void showInterstitial() {
		// Throws if called before initAndLoad has set the handler.
		interstitialVideoHandler.show();
	}

	public MintegralInterstitialAdapter(byte type) {
		super(type);
	}
}
