/*
 * Handles a failed ad-network response within a zone's waterfall. It records the failure in
 * WaterfallManager's per-zone error map. It then marks the ZoneModelTracker that matches the
 * zone's active request with the error details. Finally it asks WaterfallManager to choose the
 * next network for the same activity and parameters, whether or not a tracker was found. Errors
 * are keyed by zone id, while the active request is looked up by the zone's local id.
 */
package ir.tapsell.plus;

import android.app.Activity;

import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.model.request.AdRequestParameters;

import java.util.HashMap;
import java.util.Map;

public final class AdRequestCallback2 extends ResponseCallback {
    public final WaterfallManager cache;
    public final Activity activity;
    public final AdRequestParameters params;

    public AdRequestCallback2(WaterfallManager cache, Activity activity, AdRequestParameters params) {
        this.cache = cache;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onResponse(AdNetworkError error) {
        // 1) Record the error per zone in WaterfallManager.
        WaterfallManager cache = this.cache;
        HashMap networkErrors = cache.networkErrors;
        AdRequestParameters params = this.params;
        // Each zone id maps to its own map from network key to message. A second error from the
        // same network key replaces the earlier message instead of adding another.
        Map existingMap = (Map) networkErrors.get(params.getZoneId());
        if (existingMap != null) {
            existingMap.put(error.getNetworkKey(), error.getErrorMessage());
        } else {
            // This is the first error for the zone, so the inner map is created and stored under
            // the zone id.
            HashMap newMap = new HashMap();
            newMap.put(error.getNetworkKey(), error.getErrorMessage());
            networkErrors.put(params.getZoneId(), newMap);
        }

        // 2) Find ZoneModelTracker and attach error info to it.
        String zoneLocalId = params.getZoneLocalId();
        AdManager manager = AdManager.getInstance();
        // Tracker updates need a live request. When the zone has no active request, the error is
        // kept only in the map above.
        boolean hasActiveRequest = manager.activeRequests.containsKey(zoneLocalId);
        if (hasActiveRequest) {
            ZoneModelTrackerLookup lookup = AdManager.getTrackerLookup();
            WaterfallRequest request = manager.getRequest(zoneLocalId);
            lookup.getClass();
            if (request != null) {
                ZoneModelTracker tracker = ZoneModelTrackerLookup.getZoneTracker(request, error.getAdNetwork());
                if (tracker != null) {
                    tracker.setHasErrorInRequest(true);
                    tracker.setRequestErrorMessage(error.getErrorMessage());
                    tracker.setRequestErrorCode(error.getErrorCode());
                    // The timestamp is wall-clock milliseconds taken when this callback runs.
                    tracker.setRequestErrorTimestamp(System.currentTimeMillis());
                }
            }
        }

        // 3) Pick next ad network.
        cache.chooseAdNetworkToRequest2(this.activity, this.params);
    }
}
