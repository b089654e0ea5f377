/*
 * Runs an ad request for one zone in one of two modes, chosen by the type byte that the
 * constructor's argument order sets. Type 0 checks that the manager is initialized and the
 * parameters are valid, then debounces by zone id through a Debouncer shared via AdManager2. It
 * does this by posting a type 1 copy of itself after the debounce delay and cancelling any copy
 * still pending for the same zone. Type 1 reads the zone's request state from AdManager and then
 * reports the ad as ready, logs that a request is still running, or starts a waterfall request.
 * Failures in type 0 are reported back on the main thread.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.os.Handler;

import ir.tapsell.plus.model.ParameterResult;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.request.AdRequestParameters;

import java.util.HashMap;

public final class AdRequestRunnable implements Runnable {
    // 0 checks and debounces the request, 1 passes it to the waterfall
    public final byte type;
    public final Activity activity;
    public final AdRequestParameters requestParameters;

    /**
     * Argument order selects the mode: (parameters, activity) gives type 0, the entry step, and
     * the reversed order below gives type 1.
     */
    public AdRequestRunnable(AdRequestParameters adRequestParameters, Activity activity) {
        this.type = 0;
        this.requestParameters = adRequestParameters;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ParameterResult parametersWithDebounceChecker;
        byte runType = this.type;
        AdRequestParameters adRequestParameters = this.requestParameters;
        Activity activity = this.activity;
        switch (runType) {
            case 0:
                // When the manager is not initialized the check result stays null, so control
                // falls through to the null branch and an AdReadyTask with tag 0 is posted.
                if (AdManager2.isInitialized) {
                    parametersWithDebounceChecker = adRequestParameters.checkRequestParameter();
                    // A result that has an error skips debouncing and reaches the AdRequestTask
                    // branch below, which receives that result.
                    if (!parametersWithDebounceChecker.hasError()) {
                        Debouncer debouncer = AdManager2.debouncer;
                        // The debouncer is created on first use and stored back on AdManager2, so
                        // every later request shares the same handler and pending map.
                        if (debouncer == null) {
                            debouncer = new Debouncer();
                            AdManager2.debouncer = debouncer;
                        }
                        // The delayed work is built with the reversed-argument constructor, so it
                        // runs as type 1 and goes straight to the waterfall.
                        AdRequestRunnable runnable = new AdRequestRunnable(activity, adRequestParameters);
                        String zoneId = adRequestParameters.getZoneId();
                        Handler handler = debouncer.handler;
                        HashMap map = debouncer.pendingRequests;
                        // If the zone already has a pending dispatch, it is removed from the
                        // handler before a new one is queued. Example: two requests for one zone
                        // within delayMillis leave only the second to reach the waterfall, and an
                        // AdReadyTask with tag 1 is posted for the one that replaced it.
                        if (map.containsKey(zoneId)) {
                            handler.removeCallbacks((Runnable) map.get(zoneId));
                            CommonUtils.runOnMainThread(new AdReadyTask(adRequestParameters, (byte) 1));
                        }
                        DispatchRunnable dispatchRunnable = new DispatchRunnable(debouncer, runnable, zoneId, (byte) 15);
                        // Putting under the same zone id replaces the older entry, so the map
                        // holds only the most recent dispatch for each zone.
                        map.put(zoneId, dispatchRunnable);
                        handler.postDelayed(dispatchRunnable, debouncer.delayMillis);
                        return;
                    }
                } else {
                    parametersWithDebounceChecker = null;
                }
                // Reached only when the manager was uninitialized (null result) or the parameter
                // check reported an error.
                if (parametersWithDebounceChecker == null) {
                    CommonUtils.runOnMainThread(new AdReadyTask(adRequestParameters, (byte) 0));
                    return;
                } else {
                    CommonUtils.runOnMainThread(new AdRequestTask(adRequestParameters, parametersWithDebounceChecker, (byte) 0));
                    return;
                }
            default:
                WaterfallManager waterfallManager = new WaterfallManager((byte) 0);
                Logger2.log(3, Logger2.tag("WaterfallManager"), "request() Called.", null);
                AdManager adManager = AdManager.getInstance();
                String zoneLocalId = adRequestParameters.getZoneLocalId();
                RequestStateEnum requestState;
                // A zone local id with no entry in the request map is handled like a zone whose
                // state is UNKNOWN.
                if (adManager.requests.containsKey(zoneLocalId)) {
                    AdManager.getStateResolver();
                    ZoneRequest zoneRequest = adManager.getRequest(zoneLocalId);
                    requestState = zoneRequest != null ? zoneRequest.state : RequestStateEnum.UNKNOWN;
                } else {
                    requestState = RequestStateEnum.UNKNOWN;
                }
                switch (requestState) {
                    case IS_READY:
                    case DELIVERED:
                        CommonUtils.runOnMainThread(new AdReadyTask(waterfallManager, adRequestParameters));
                        break;
                    // A request already in flight is only logged, so a second waterfall is not
                    // started for the same zone.
                    case IN_REQUEST:
                        Logger2.log(5, Logger2.tag("WaterfallManager"), "Previous Request is Still Trying ...", null);
                        break;
                    // UNKNOWN, SEND_REQUEST and FINISHED all start a new waterfall request with
                    // the activity and parameters.
                    case UNKNOWN:
                    case SEND_REQUEST:
                    case FINISHED:
                        waterfallManager.request(activity, adRequestParameters);
                        break;
                    default:
                        break;
                }
                return;
        }
    }

    /**
     * Used by the debounced step, so the delayed runnable always takes the waterfall path.
     */
    public AdRequestRunnable(Activity activity, AdRequestParameters adRequestParameters) {
        this.type = 1;
        this.activity = activity;
        this.requestParameters = adRequestParameters;
    }
}
