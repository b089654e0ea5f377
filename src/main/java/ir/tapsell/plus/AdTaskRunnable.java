/*
 * Packs up to four arguments and a kind into one Runnable, so a posted task can run one of four
 * actions. Kind 0 forwards a media event to a static helper on
 * MediaSourceEventListener.EventDispatcher. Kind 1 records a filled zone, updates its request
 * state and fill tracking, and sends a report and a ready notice. Kind 2 only stores a zone holder
 * and notifies. Any other kind binds a native banner. The meaning of first to fourth depends on
 * kind, so the creator must pass matching types or run throws ClassCastException.
 */
package ir.tapsell.plus;

import android.app.Activity;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.sdk.nativeads.TapsellNativeBanner;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

public final class AdTaskRunnable implements Runnable {
    /**
     * 0, 1 and 2 are explicit; any other value takes the banner-binding branch.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public AdTaskRunnable(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final void run() {
        byte kind = this.kind;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher) first, (MediaSourceEventListener) second, (MediaSource.MediaPeriodId) third, (MediaLoadData) fourth);
                return;
            case 1:
                AdRequestCallback3 adRequestCallback3 = (AdRequestCallback3) first;
                String zoneKey = (String) second;
                GeneralAdRequestParams generalAdRequestParams = (GeneralAdRequestParams) third;
                AdResponseHolder adResponseHolder = (AdResponseHolder) fourth;
                AbstractAdNetwork abstractAdNetwork = (AbstractAdNetwork) adRequestCallback3.adNetwork;
                String adNetworkZoneId = generalAdRequestParams.getAdNetworkZoneId();
                ResponseCallback adNetworksCallback = generalAdRequestParams.getAdNetworksCallback();
                // Stores the ready holder under the zone key, replacing any earlier entry for that
                // key.
                abstractAdNetwork.zoneAdapters.put(zoneKey, adResponseHolder);
                AdRequestCallback2 adRequestCallback2 = (AdRequestCallback2) adNetworksCallback;
                AdRequestParameters adRequestParameters = adRequestCallback2.params;
                WaterfallManager waterfallManager = adRequestCallback2.cache;
                // The zone is marked ready first; the report and ready notice below follow it.
                WaterfallManager.setRequestState(zoneKey, RequestStateEnum.IS_READY);
                AdManager adManager = AdManager.getInstance();
                // Fill tracking changes only when the manager still has a waterfall for the zone
                // and a matching request and tracker exist; otherwise the state change, report and
                // notice still happen.
                if (adManager.waterfalls.containsKey(zoneKey)) {
                    ZoneModelTrackerLookup trackerLookup = AdManager.getTrackerLookup();
                    WaterfallRequest request = adManager.getRequest(zoneKey);
                    if (request != null) {
                        trackerLookup.getClass();
                        ZoneModelTracker zoneTracker = ZoneModelTrackerLookup.getZoneTracker(request, adNetworkZoneId);
                        if (zoneTracker != null) {
                            // Records the fill together with its wall-clock time in milliseconds.
                            zoneTracker.setHasFilled(true);
                            zoneTracker.setFillTimestamp(System.currentTimeMillis());
                        }
                    } else {
                        trackerLookup.getClass();
                    }
                }
                WaterfallManager.sendRequestReport(zoneKey);
                // The ready notice is handed to the main thread rather than run inline here.
                CommonUtils.runOnMainThread(new AdReadyTask(waterfallManager, adRequestParameters));
                // Clears any stored network error keyed by the request's zone id, not by zoneKey.
                waterfallManager.networkErrors.remove(adRequestParameters.getZoneId());
                return;
            case 2:
                AdRequestCallback3 requestCallback = (AdRequestCallback3) first;
                String zoneKey2 = (String) second;
                GeneralAdRequestParams generalAdRequestParams2 = (GeneralAdRequestParams) third;
                ActivityHolder2 activityHolder2 = (ActivityHolder2) fourth;
                AbstractAdNetwork abstractAdNetwork2 = (AbstractAdNetwork) requestCallback.adNetwork;
                String adNetworkZoneId2 = generalAdRequestParams2.getAdNetworkZoneId();
                ResponseCallback adNetworksCallback2 = generalAdRequestParams2.getAdNetworksCallback();
                // Stores the holder under the zone key as kind 1 does, but sets no request state,
                // fill tracking or report.
                abstractAdNetwork2.zoneAdapters.put(zoneKey2, activityHolder2);
                AdRequestCallback2 networksCallback = (AdRequestCallback2) adNetworksCallback2;
                WaterfallManager waterfallManager2 = networksCallback.cache;
                AdRequestParameters adRequestParameters2 = networksCallback.params;
                // Only notifies, on the main thread, with the network's zone id.
                CommonUtils.runOnMainThread(new AdRequestTask2(adRequestParameters2, adNetworkZoneId2, (byte) 1));
                return;
            default:
                Activity activity = (Activity) first;
                AdHolder adHolder = (AdHolder) second;
                String zoneKey3 = (String) third;
                TapsellNativeBanner tapsellNativeBanner = (TapsellNativeBanner) fourth;
                // Binds the banner's ad id into the holder's view manager for this zone on the
                // given activity.
                TapsellNativeBannerManager.bindAd(activity, adHolder.getTapsellNativeBannerViewManager(), zoneKey3, tapsellNativeBanner.adId);
                return;
        }
    }
}
