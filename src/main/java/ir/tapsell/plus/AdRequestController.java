/*
 * Base class for an ad network adapter. Subclasses implement startRequest and startShow, and the
 * final methods turn network events into main-thread tasks or WaterfallManager updates. Every
 * event reads one of the two public callback fields, request or presenter, so these must be set
 * before any event arrives. When the field an event needs is null, that event is dropped without
 * error.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkShowParams;
import ir.tapsell.plus.model.show.ShowParameter;

public abstract class AdRequestController {
    public abstract void startRequest(GeneralAdRequestParams requestParams, AdRequestCallback3 callback);

    public abstract void startShow(AdNetworkShowParams showParams);

    /**
     * Builds an AdRequestTask from the stored request's parameters, the given error and kind 14,
     * and posts it to the main thread.
     */
    public final void onAdRequested(AdNetworkError error) {
        final AdRequestCallback3 request = this.request;
        if (request != null) {
            final GeneralAdRequestParams generalAdRequestParams = (GeneralAdRequestParams) request.requestParams;
            CommonUtils.runOnMainThread(new AdRequestTask(generalAdRequestParams, error, (byte) 14));
        }
    }

    /**
     * Passes request.data (cast to String), the request parameters and the response holder into an
     * AdTaskRunnable with kind 1, then posts it to the main thread. Data that is not a String
     * throws ClassCastException here.
     */
    public final void onAdRequestFailed(AdResponseHolder responseHolder) {
        final AdRequestCallback3 request = this.request;
        if (request != null) {
            String str = (String) request.data;
            GeneralAdRequestParams generalAdRequestParams = (GeneralAdRequestParams) request.requestParams;
            CommonUtils.runOnMainThread(new AdTaskRunnable(request, str, generalAdRequestParams, responseHolder, (byte) 1));
        }
    }

    /**
     * presenter must be an AdRequestCallback3, or the cast throws ClassCastException.
     */
    public final void forwardShowEvent(AdNetworkError error) {
        MarkerInterface markerInterface = this.presenter;
        if (markerInterface != null) {
            ((AdRequestCallback3) markerInterface).onAdError(error);
        }
    }

    /**
     * The order is fixed: mark the tracker won, set the state to FINISHED, send the show report,
     * then post ShowFinishedTask. All four steps use the zone local id taken from presenter's
     * data, which must be a ShowParameter.
     */
    public final void finishShow() {
        MarkerInterface markerInterface = this.presenter;
        if (markerInterface != null) {
            ShowParameter showParameter = (ShowParameter) ((AdRequestCallback3) markerInterface).data;
            WaterfallManager.markTrackerWon(showParameter.getZoneLocalId(), showParameter.getZoneModel().getZoneId());
            WaterfallManager.setRequestState(showParameter.getZoneLocalId(), RequestStateEnum.FINISHED);
            WaterfallManager.sendShowReport(showParameter.getZoneLocalId());
            CommonUtils.runOnMainThread(new ShowFinishedTask(showParameter, (byte) 4));
        }
    }

    /**
     * Read by forwardShowEvent and finishShow.
     */
    public MarkerInterface presenter;
    /**
     * Read by onAdRequested and onAdRequestFailed.
     */
    public AdRequestCallback3 request;
}
