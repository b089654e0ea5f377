/*
 * Looks up a zone's ZoneModelTracker by zone ID in a waterfall request's requests map.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.ZoneModelTracker;

public final class ZoneModelTrackerLookup extends CommonUtils2 {
    public static ZoneModelTracker getZoneTracker(WaterfallRequest waterfallRequest, String zoneId) {
        return (ZoneModelTracker) waterfallRequest.requests.get(zoneId);
    }
}
