/*
 * Runs an ad waterfall for one request, keyed by zone local id, through WaterfallRequest entries
 * in AdManager.zoneRequests. runWaterfall2 loads the waterfall cached under the zone id, or
 * fetches it from the server first. It then registers a tracker per network entry, sets IN_REQUEST
 * and calls chooseAdNetworkToRequest2. That method asks the first untried network for an ad,
 * marking it tried first. Once none is left, it reports, sets FINISHED and dispatches an error.
 * runWaterfallForShowAd2 walks the same trackers to show the first filled, unshown ad. Every
 * lookup depends on the WaterfallRequest being registered first, and networkErrors is the only
 * per-instance state.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.util.Log;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.SdkConfigurationModel;
import ir.tapsell.plus.model.WaterfallItemStatus;
import ir.tapsell.plus.model.WaterfallModel;
import ir.tapsell.plus.model.WaterfallPrivacySettings;
import ir.tapsell.plus.model.WaterfallReportModel;
import ir.tapsell.plus.model.WaterfallRequestModel;
import ir.tapsell.plus.model.WaterfallViewInfo;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.ZoneModelTracker;
import ir.tapsell.plus.model.request.AdRequestParameters;
import ir.tapsell.plus.model.request.GeneralAdRequestParams;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParameters;
import ir.tapsell.plus.model.show.ShowParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shared state lives in AdManager.zoneRequests; the static helpers read and change it by zone
 * local id and do nothing to trackers when the id is not registered.
 */
public final class WaterfallManager {
    // Ad network errors per zone id, appended to the final error message in debug mode
    public final HashMap networkErrors;

    /**
     * Every variant value leads to the same empty networkErrors map, so the argument has no effect
     * on state.
     */
    public WaterfallManager(byte variant) {
        switch (variant) {
            case 1:
                networkErrors = new HashMap<>();
                return;
            default:
                networkErrors = new HashMap<>();
                return;
        }
    }

    /**
     * Picks the next network to request for this zone local id and starts its request, or ends the
     * waterfall with an error when no untried tracker is left.
     */
    public final void chooseAdNetworkToRequest2(final Activity activity, AdRequestParameters adRequestParameters) {
        Logger2.log(3,
                Logger2.tag("WaterfallManager"),
                "chooseAdNetworkToRequest() Called.",
                null);

        AdManager adManager = AdManager.getInstance();
        ZoneModel nextZoneModel;
        String zoneLocalId = adRequestParameters.getZoneLocalId();
        // An unregistered zone local id leaves nextZoneModel null, which takes the error branch
        // below.
        if (adManager.zoneRequests.containsKey(zoneLocalId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup = AdManager.getTrackerLookup();
            WaterfallRequest waterfallRequest = adManager.getWaterfallRequest(zoneLocalId);
            zoneModelTrackerLookup.getClass();
            // first tracker that has not been requested yet
            String trackerId = null;
            if (waterfallRequest != null) {
                // requests is a LinkedHashMap filled in waterfall order by runWaterfall2, so the
                // first untried entry is the highest-priority remaining network. Example: trackers
                // A (tried), B (untried), C (untried) select B.
                Iterator iterator = waterfallRequest.requests.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (!((ZoneModelTracker) entry.getValue()).hasTriedToRequest()) {
                        trackerId = (String) entry.getKey();
                        break;
                    }
                }
            }
            nextZoneModel = adManager.getZoneModel(zoneLocalId, trackerId);
        } else {
            nextZoneModel = null;
        }
        if (nextZoneModel != null) {
            String zoneId = adRequestParameters.getZoneLocalId();
            String adNetworkZoneId = nextZoneModel.getZoneId();
            AdManager adManager2 = AdManager.getInstance();
            if (adManager2.zoneRequests.containsKey(zoneId)) {
                ZoneModelTrackerLookup zoneModelTrackerLookup = AdManager.getTrackerLookup();
                WaterfallRequest waterfallRequest = adManager2.getWaterfallRequest(zoneId);
                if (waterfallRequest != null) {
                    zoneModelTrackerLookup.getClass();
                    ZoneModelTracker tracker =
                            ZoneModelTrackerLookup.getZoneTracker(waterfallRequest, adNetworkZoneId);
                    // Marking the tracker tried before requesting means the next call, after this
                    // network fails, skips it and moves to the following entry.
                    if (tracker != null) {
                        tracker.setHasTriedToRequest(true);
                        tracker.setRequestTimestamp(System.currentTimeMillis());
                    }
                } else {
                    zoneModelTrackerLookup.getClass();
                }
            }

            final AdNetworkRegistry adNetworkRegistry = AdManager2.getAdNetworkRegistry();
            activity.getApplication();
            final AdRequestCallback2 adRequestCallback =
                    new AdRequestCallback2(this, activity, adRequestParameters);

            AdNetworkEnum adNetworkName = nextZoneModel.getName();
            Logger2.log(3,
                    Logger2.tag("AdNetworkManager"),
                    "request ad",
                    null);

            AbstractAdNetwork adNetwork = adNetworkRegistry.getAdNetwork(adNetworkName);
            // An unknown network does not stop the waterfall here; an AdRequestTask with the
            // callback and zone model is posted to the main thread instead of a request.
            if (adNetwork == null) {
                CommonUtils.runOnMainThread(
                        new AdRequestTask(adRequestCallback, nextZoneModel, (byte) 15));
                return;
            }

            Logger2.log(3,
                    Logger2.tag("AdNetworkImp"),
                    "requestAd() Called.",
                    null);

            // A network without its required SDKs is handed to a DispatchRunnable on the main
            // thread, and no request is made.
            if (!adNetwork.hasRequiredSdks()) {
                CommonUtils.runOnMainThread(
                        new DispatchRunnable(adNetwork, adRequestCallback, nextZoneModel, (byte) 11));
                return;
            }

            // The ad instance is created lazily per zone local id, so the lookup below normally
            // finds it; if it is still null, an AdRequestTask is posted instead.
            if (adNetwork.getAdInstance(adRequestParameters.getZoneLocalId()) == null) {
                adNetwork.initAdType(adRequestParameters.getAdType(), adRequestParameters.getZoneLocalId());
            }

            String adNetworkZoneId2 = nextZoneModel.getZoneId();
            AdTypeEnum adRequestAdType = adRequestParameters.getAdType();
            // The request params carry the network's own zone id, not the local id, plus the extra
            // params from the waterfall entry and the AdRequestCallback2 built above.
            GeneralAdRequestParams generalAdRequestParams =
                    adRequestParameters.createGeneralAdRequestParams(
                            activity,
                            adNetworkZoneId2,
                            adRequestAdType,
                            adRequestCallback,
                            nextZoneModel.getExtraParams());
            String requestZoneLocalId = adRequestParameters.getZoneLocalId();

            Logger2.log(3, Logger2.tag("AdNetworkImp"), "requestAdFromAdNetwork() Called! " + adNetwork.displayName, null);

            AdRequestController adInstance = adNetwork.getAdInstance(requestZoneLocalId);
            if (adInstance != null) {
                adInstance.startRequest(
                        generalAdRequestParams,
                        new AdRequestCallback3(adNetwork, requestZoneLocalId, generalAdRequestParams, (byte) 8, false));
            } else {
                CommonUtils.runOnMainThread(
                        new AdRequestTask(adNetwork, generalAdRequestParams, (byte) 13));
            }

        } else {
            // The request report is sent before the state becomes FINISHED, and it covers every
            // tracker's request outcome.
            sendRequestReport(adRequestParameters.getZoneLocalId());
            String errMessage = "All Ad Networks Returned Error!";
            // Only in debug mode is the per-zone error map (keyed by zone id, not local id)
            // serialized with Gson and appended; any exception keeps the plain message.
            if (Logger2.debugMode) {
                try {
                    HashMap hashMap = networkErrors;
                    Object key = adRequestParameters.getZoneId();
                    Map map = (Map) hashMap.get(key);

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    String errJson = gson.toJson(map);
                    if (errJson != null && !errJson.isEmpty()) {
                        errMessage = "All Ad Networks Returned Error! - " + errJson;
                    }
                } catch (Exception exception) {
                    // ignoring
                }
            }
            setRequestState(adRequestParameters.getZoneLocalId(), RequestStateEnum.FINISHED);
            CommonUtils.runOnMainThread(
                    new AdRequestTask2(adRequestParameters, errMessage, (byte) 0));
            // The zone's error map is removed after the error is dispatched, so a later waterfall
            // for the same zone id starts with no recorded errors.
            networkErrors.remove(adRequestParameters.getZoneId());
        }
    }

    /**
     * Starts a waterfall for a zone: with a cached waterfall it registers trackers and requests at
     * once; otherwise it fetches the waterfall from the server and lets WaterfallCallback
     * continue.
     */
    public final void runWaterfall2(final Activity activity, final AdRequestParameters adRequestParameters) {
        Logger2.log(3,
                Logger2.tag("WaterfallManager"),
                "runWaterfall() Called.",
                null);

        String zoneId = adRequestParameters.getZoneId();

        Logger2.log(3,
                Logger2.tag("WaterfallManager"),
                "getWaterfallFromCache() Called.",
                null);

        WaterfallModel waterfall = null;
        // A missing cache entry, or JSON that Gson cannot parse, leaves waterfall null and takes
        // the server branch.
        try {
            UtilityHolder utility = UtilityHolder.getInstance();
            String cachedWaterfallJson = utility.getString(zoneId);

            com.google.gson.Gson gson = new com.google.gson.Gson();
            Class<WaterfallModel> cls = WaterfallModel.class;
            waterfall = gson.fromJson(cachedWaterfallJson, cls);
        } catch (Exception _ex) {
            // ignoring
        }
        if (waterfall != null) {
            Logger2.log(3,
                    Logger2.tag("WaterfallManager"),
                    "fetchWaterfallFromServer() Called.",
                    null);

            // With a cached copy the server is still asked, but the follow-up is an
            // EmptyWaterfallCallback, and this request proceeds from the cached waterfall.
            getWaterfallFromServer2(activity, adRequestParameters, new EmptyWaterfallCallback());
            AdManager adManager = AdManager.getInstance();
            String zoneId2 = adRequestParameters.getZoneId();
            String zoneLocalId = adRequestParameters.getZoneLocalId();
            WaterfallRequest newWaterfall = new WaterfallRequest(zoneId2, waterfall);
            HashMap mZoneRequests = adManager.zoneRequests;
            // put replaces any earlier WaterfallRequest for the same zone local id, so the old
            // trackers and state are dropped.
            mZoneRequests.put(zoneLocalId, newWaterfall);

            List<ZoneModel> waterfallZones = null;

            ZoneModelTrackerLookup zoneModelTrackerLookup = AdManager.getModelLookup();
            WaterfallRequest waterfallRequest = adManager.getWaterfallRequest(zoneLocalId);
            zoneModelTrackerLookup.getClass();
            WaterfallModel waterfallModel1;
            if (waterfallRequest != null) {
                waterfallModel1 = waterfallRequest.waterfall;
            } else {
                waterfallModel1 = null;
            }
            if (waterfallModel1 != null) {
                waterfallZones = waterfallModel1.getWaterfall();
            }

            if (waterfallZones != null) {
                // One tracker per waterfall entry, keyed by the network zone id; a repeated zone
                // id overwrites its tracker but keeps its first position in the LinkedHashMap.
                for (ZoneModel zone : waterfallZones) {
                    String zoneId4 = zone.getZoneId();
                    AdNetworkEnum adNetwork = zone.getName();

                    if (mZoneRequests.containsKey(zoneLocalId)) {
                        ZoneModelTrackerLookup zoneModelTrackerLookup2 = AdManager.getTrackerLookup();
                        WaterfallRequest waterfallRequest2 = adManager.getWaterfallRequest(zoneLocalId);
                        zoneModelTrackerLookup2.getClass();
                        if (waterfallRequest2 != null) {
                            ZoneModelTracker tracker = new ZoneModelTracker(adNetwork);
                            waterfallRequest2.requests.put(zoneId4, tracker);
                        }
                    }
                }
            }

            // The state must be IN_REQUEST before the first network is chosen;
            // chooseAdNetworkToRequest2 relies on the trackers just registered.
            setRequestState(adRequestParameters.getZoneLocalId(), RequestStateEnum.IN_REQUEST);
            chooseAdNetworkToRequest2(activity, adRequestParameters);
        } else {
            WaterfallCallback waterfallCallback =
                    new WaterfallCallback(this, activity, adRequestParameters);

            getWaterfallFromServer2(activity, adRequestParameters, waterfallCallback);
        }
    }

    /**
     * Builds a WaterfallRequestModel from app, device, consent and banner-size data and posts it
     * as JSON to the waterfall endpoint for appId and zoneId. The call is asynchronous, and its
     * response goes to a WaterfallResponseCallback wrapping the given callback.
     */
    public final void getWaterfallFromServer2(
            Activity context,
            AdRequestParameters adRequestParameters,
            AbstractSerializer callback
    ) {
        Logger2.log(3,
                Logger2.tag("WaterfallManager"),
                "getWaterfallFromServer() Called.",
                null);

        RuntimeSettings runtimeSettings = RuntimeSettings.getInstance();
        runtimeSettings.getClass();
        String stackTrace = "";
        SdkConfigurationModel cachedConfiguration = InternalUtils.getCachedConfiguration();
        // A stack trace is sent only when a cached configuration exists, it enables stack traces
        // and a trace is present; otherwise an empty string is sent.
        if (cachedConfiguration != null && InternalUtils.getCachedConfiguration().isStackTraceEnabled() && runtimeSettings.stackTrace != null) {
            stackTrace = (String) runtimeSettings.stackTrace;
        }

        String appPackage = AppInfoProvider.getInstance().packageName;
        int versionCode = AppInfoProvider.getInstance().versionCode;

        AppInfoProvider appInfoProvider = AppInfoProvider.getInstance();
        // The advertising id is loaded from preferences once and stored on the provider; it can
        // remain null if the preference is absent.
        if (AudioCodecUtils.isNullOrEmpty(appInfoProvider.advertisingId)) {
            UtilityHolder pref = UtilityHolder.getInstance();
            appInfoProvider.advertisingId = pref.getPreferences().getString("advertising-client-id", null);
        }
        String adsId = appInfoProvider.advertisingId;

        String platform = AppInfoProvider.getInstance().getPlatformInfo().platform;
        int iSsp = AppInfoProvider.getInstance().getPlatformInfo().type;

        // Platform type 2 maps to "developer" and 1 to "app"; any other value leaves sspName null.
        String sspName = null;
        if (iSsp == 2) {
            sspName = "developer";
        } else if (iSsp == 1) {
            sspName = "app";
        }

        // One WaterfallPrivacySettings object lives on the TypedHolder singleton; it is created on
        // first use and refreshed with the current consent values and installation source on every
        // call.
        TypedHolder gdprController = TypedHolder.getInstance();
        if ((WaterfallPrivacySettings) gdprController.secondary == null) {
            gdprController.secondary = new WaterfallPrivacySettings();
        }
        ApprovalStatus userConsentStatus = TypedHolder.getUserConsentStatus();
        boolean sdkConsentStatus = gdprController.isSdkConsentEnabled(context);
        AppInfoProvider.getInstance();
        String appInstallationSource = AppInfoProvider.getInstallationSource(context);
        ((WaterfallPrivacySettings) gdprController.secondary).setUserConsentStatus(userConsentStatus);
        ((WaterfallPrivacySettings) gdprController.secondary).setSdkConsentStatus(sdkConsentStatus);
        ((WaterfallPrivacySettings) gdprController.secondary).setInstallationSource(appInstallationSource);
        Log.d("GdprController", "WaterfallPrivacySettings: userConsentStatus: " + userConsentStatus + ", sdkConsentStatus: " + sdkConsentStatus + ", installationSource: " + appInstallationSource);
        WaterfallPrivacySettings privacySettings = (WaterfallPrivacySettings) gdprController.secondary;

        WaterfallRequestModel waterfallRequestModel =
                new WaterfallRequestModel(stackTrace, appPackage, versionCode, adsId, platform, sspName, privacySettings);

        // Only standard banner requests carry a size, written as width*height; a banner type
        // outside the listed cases leaves size null.
        if (adRequestParameters instanceof StandardBannerAdRequestParameters) {
            StandardBannerAdRequestParameters parameters =
                    (StandardBannerAdRequestParameters) adRequestParameters;
            TapsellPlusBannerType bannerType = parameters.getBannerType();
            String size = null;
            switch (bannerType) {
                case BANNER_250x250:
                    size = "250*250";
                    break;

                case BANNER_320x50:
                    size = "320*50";
                    break;

                case BANNER_468x60:
                    size = "468*60";
                    break;

                case BANNER_728x90:
                    size = "728*90";
                    break;

                case BANNER_320x100:
                    size = "320*100";
                    break;

                case BANNER_300x250:
                    size = "300*250";
                    break;

                case BANNER_160x600:
                    size = "160*600";
                    break;
            }

            waterfallRequestModel.setSize(size);
        }

        // The app id and user id below fall back to stored preferences when not yet in memory, and
        // are cached on the provider after loading.
        AppInfoProvider appInfoProvider2 = AppInfoProvider.getInstance();
        String appId = appInfoProvider2.appId;
        if (appId == null) {
            UtilityHolder pref2 = UtilityHolder.getInstance();
            appId = pref2.getString("PREF_APP_ID");
            appInfoProvider2.appId = appId;
        }
        String zoneId = adRequestParameters.getZoneId();

        WaterfallResponseCallback waterfallResponseCallback =
                new WaterfallResponseCallback(this, adRequestParameters, callback);

        Logger2.log(4, Logger2.tag("WebServices"), "get water fall", null);
        // Both placeholders are filled by plain string replacement; appId "a1" and zoneId "z9"
        // give a path ending in waterfall/a1/z9.
        Request.Builder builder = new Request.Builder()
                .url("https://api.adplatform.example/"
                        + "waterfall/{appId}/{zoneId}".replace("{appId}", appId).replace("{zoneId}", zoneId));

        AppInfoProvider appInfoProvider3 = AppInfoProvider.getInstance();
        String userId = appInfoProvider3.userId;
        if (userId == null) {
            userId = UtilityHolder.getInstance().getString("PREF_USER_ID");
            appInfoProvider3.userId = userId;
        }

        Request request = builder.header("user-id", userId)
                .header("sdk-version-name", "2.3.3")
                .header("sdk-version-code", String.valueOf(200300399))
                .post(RequestBody.create(WebServiceClient.jsonMediaType,
                        new com.google.gson.Gson().toJson(waterfallRequestModel)))
                .build();
        // enqueue returns at once; the response arrives on OkHttp's dispatcher thread through
        // waterfallResponseCallback.
        WebServiceClient.getClient().newCall(request).enqueue(waterfallResponseCallback);
    }

    /**
     * Shows the next ad for this zone local id: the first tracker that filled and has not yet been
     * shown. When none is left, it finishes the request, sends the show report and posts a
     * fallback runnable.
     */
    public final void runWaterfallForShowAd2(final Activity activity, final ShowParameter showParameter) {
        Logger2.log(3,
                Logger2.tag("WaterfallManager"),
                "runWaterfallForShowAd() Called.",
                null);

        AdManager adManager = AdManager.getInstance();
        ZoneModel nextZoneModel;

        String zoneLocalId1 = showParameter.getZoneLocalId();
        if (adManager.zoneRequests.containsKey(zoneLocalId1)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getTrackerLookup();
            WaterfallRequest waterfallRequest = adManager.getWaterfallRequest(zoneLocalId1);
            zoneModelTrackerLookup.getClass();
            // first filled tracker that has not been shown yet
            String trackerId = null;
            if (waterfallRequest != null) {
                // Selection follows waterfall order. Example: A (not filled), B (filled, shown), C
                // (filled, not shown) select C.
                Iterator iterator = waterfallRequest.requests.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ZoneModelTracker candidate = (ZoneModelTracker) entry.getValue();
                    if (candidate.hasFilled() && !candidate.hasTriedToShow()) {
                        trackerId = (String) entry.getKey();
                        break;
                    }
                }
            }
            nextZoneModel = adManager.getZoneModel(zoneLocalId1, trackerId);
        } else {
            nextZoneModel = null;
        }

        AdManager adManager2 = AdManager.getInstance();
        String zoneLocalId2 = showParameter.getZoneLocalId();

        String zoneId;
        // The server zone id stored on the WaterfallRequest is copied onto showParameter, or null
        // when the local id is not registered.
        if (adManager2.zoneRequests.containsKey(zoneLocalId2)) {
            WaterfallRequest waterfallRequest = adManager2.getWaterfallRequest(zoneLocalId2);
            zoneId = waterfallRequest.zoneId;
        } else {
            zoneId = null;
        }
        showParameter.setZoneId(zoneId);

        if (nextZoneModel != null) {
            String zoneId1 = showParameter.getZoneLocalId();
            String adNetworkZoneId = nextZoneModel.getZoneId();
            AdManager adManager3 = AdManager.getInstance();

            if (adManager3.zoneRequests.containsKey(zoneId1)) {
                ZoneModelTrackerLookup zoneModelTrackerLookup2 = AdManager.getTrackerLookup();
                WaterfallRequest waterfallRequest2 = adManager3.getWaterfallRequest(zoneId1);
                if (waterfallRequest2 != null) {
                    zoneModelTrackerLookup2.getClass();
                    ZoneModelTracker tracker2 =
                            ZoneModelTrackerLookup.getZoneTracker(waterfallRequest2, adNetworkZoneId);
                    // Marking the tracker as tried-to-show before showing means a later call after
                    // a failed show moves on to the next filled tracker.
                    if (tracker2 != null) {
                        tracker2.setHasTriedToShow(true);
                        tracker2.setShowTimestamp(System.currentTimeMillis());
                    }
                } else {
                    zoneModelTrackerLookup2.getClass();
                }
            }
            // The chosen zone model is stored on showParameter first, because the network name and
            // zone id below are read back from it.
            showParameter.setZoneModel(nextZoneModel);

            AdNetworkRegistry adNetworkRegistry =
                    AdManager2.getAdNetworkRegistry();
            activity.getApplication();

            AdNetworkEnum adNetworkName = showParameter.getZoneModel().getName();
            String adNetworkZoneId2 = showParameter.getZoneModel().getZoneId();
            AdTypeEnum adType = showParameter.getAdType();
            AdRequestCallback3 adShowCallback =
                    new AdRequestCallback3(this, showParameter, activity, (byte) 11, false);

            Logger2.log(3,
                    Logger2.tag("AdNetworkManager"),
                    "show ad",
                    null);
            AbstractAdNetwork adNetwork = adNetworkRegistry.getAdNetwork(adNetworkName);
            // An unknown network is reported through a DispatchRunnable on the main thread with
            // the show callback, instead of a show call.
            if (adNetwork == null) {
                CommonUtils.runOnMainThread(
                        new DispatchRunnable(adNetworkRegistry, adNetworkName, adNetworkZoneId2, adShowCallback, (byte) 14));
                return;
            }

            adNetwork.showAd2(
                    activity,
                    showParameter,
                    adNetworkZoneId2,
                    adType,
                    adShowCallback
            );
        } else {
            // An exhausted waterfall is marked FINISHED before the show report, which carries each
            // tracker's show error message and code.
            setRequestState(showParameter.getZoneLocalId(), RequestStateEnum.FINISHED);
            sendShowReport(showParameter.getZoneLocalId());
            FallbackShowRunnable fallbackShowRunnable =
                    new FallbackShowRunnable(showParameter, (byte) 1);
            CommonUtils.runOnMainThread(fallbackShowRunnable);
        }
    }

    /**
     * Sets the request state on the registered WaterfallRequest; an unregistered id or a missing
     * request leaves everything unchanged.
     */
    public static void setRequestState(String requestId, RequestStateEnum requestState) {
        AdManager adManager = AdManager.getInstance();
        if (adManager.zoneRequests.containsKey(requestId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getModelLookup();
            WaterfallRequest request = adManager.getWaterfallRequest(requestId);
            zoneModelTrackerLookup.getClass();
            if (request != null) {
                request.requestState = requestState;
            }
        }
    }

    /**
     * Flags the tracker for this network zone id as the winner with the current time; nothing
     * changes when the request or tracker is not found.
     */
    public static void markTrackerWon(String requestId, String adNetworkZoneId) {
        AdManager adManager = AdManager.getInstance();
        if (adManager.zoneRequests.containsKey(requestId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getTrackerLookup();
            WaterfallRequest request = adManager.getWaterfallRequest(requestId);
            if (request != null) {
                zoneModelTrackerLookup.getClass();
                ZoneModelTracker tracker =
                        ZoneModelTrackerLookup.getZoneTracker(request, adNetworkZoneId);
                if (tracker != null) {
                    tracker.setHasWin(true);
                    tracker.setWinTimestamp(System.currentTimeMillis());
                }
            } else {
                zoneModelTrackerLookup.getClass();
            }
        }
    }

    /**
     * Posts one WaterfallViewInfo per tracker, in waterfall order, with each tracker's request
     * error message and code. An unregistered id yields an empty list. The call is queued with the
     * shared default callback, and nothing here waits for the result.
     */
    public static void sendRequestReport(String requestId) {
        LinkedHashMap trackerMap = null;
        AdManager adManager = AdManager.getInstance();
        if (adManager.zoneRequests.containsKey(requestId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getTrackerLookup();
            WaterfallRequest request = adManager.getWaterfallRequest(requestId);
            zoneModelTrackerLookup.getClass();
            if (request != null) {
                trackerMap = request.requests;
            }
        }
        String waterfallRequestId;
        waterfallRequestId = getRequestId(requestId);

        Logger2.log(3,
                Logger2.tag("RequestReportManager"),
                "sendReport() Called.",
                null);

        List<WaterfallViewInfo> waterfallViewInfoList = new ArrayList<>();
        if (trackerMap != null) {
            for (Object entryObj : trackerMap.entrySet()) {
                Map.Entry trackerPair = (Map.Entry) entryObj;
                ZoneModelTracker tracker = (ZoneModelTracker) trackerPair.getValue();
                if (tracker != null) {
                    WaterfallItemStatus waterfallItemStatus = CoroutineBuilders.getItemStatus(tracker);
                    String waterfallViewInfoType = CoroutineBuilders.getViewInfoType(tracker, waterfallItemStatus);

                    WaterfallViewInfo waterfallViewInfo =
                            WaterfallViewInfo.WaterfallViewInfoBuilder.aWaterfallViewInfo(
                                    waterfallViewInfoType,
                                    tracker.getAdNetworkEnum(),
                                    waterfallItemStatus
                            )
                            .withMessage(tracker.getRequestErrorMessage())
                            .withErrorCode(tracker.getRequestErrorCode())
                            .build();

                    waterfallViewInfoList.add(waterfallViewInfo);
                }
            }
        }

        WaterfallReportModel waterfallReportModel =
                new WaterfallReportModel(waterfallViewInfoList);

        // null becomes an empty string because String.replace below rejects a null replacement.
        if (waterfallRequestId == null) {
            waterfallRequestId = "";
        }

        Logger2.log(4, Logger2.tag("WebServices"), "sendRequestEvents() Called.", null);
        Request request = new Request.Builder()
                .url("https://api.adplatform.example/"
                        + "event/request/{requestId}".replace("{requestId}", waterfallRequestId))
                .post(RequestBody.create(WebServiceClient.jsonMediaType,
                        new com.google.gson.Gson().toJson(waterfallReportModel)))
                .build();
        WebServiceClient.getClient().newCall(request).enqueue(WebServiceClient.defaultCallback);
    }

    /**
     * Same shape as sendRequestReport, but it reports show errors and posts to the impression
     * endpoint.
     */
    public static void sendShowReport(String requestId) {
        LinkedHashMap trackerMap = null;
        AdManager adManager = AdManager.getInstance();
        if (adManager.zoneRequests.containsKey(requestId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getTrackerLookup();
            WaterfallRequest request = adManager.getWaterfallRequest(requestId);
            zoneModelTrackerLookup.getClass();
            if (request != null) {
                trackerMap = request.requests;
            }
        }
        String waterfallRequestId;
        waterfallRequestId = getRequestId(requestId);

        Logger2.log(3,
                Logger2.tag("ShowReportManager"),
                "sendReport() Called.",
                null);

        List<WaterfallViewInfo> waterfallViewInfoList = new ArrayList<>();
        if (trackerMap != null) {
            for (Object obj : trackerMap.entrySet()) {
                Map.Entry trackerPair = (Map.Entry) obj;

                ZoneModelTracker tracker = (ZoneModelTracker) trackerPair.getValue();
                if (tracker != null) {
                    WaterfallItemStatus waterfallItemStatus = CoroutineBuilders.getItemStatus(tracker);
                    String waterfallViewInfoType = CoroutineBuilders.getViewInfoType(tracker, waterfallItemStatus);

                    WaterfallViewInfo waterfallViewInfo =
                            WaterfallViewInfo.WaterfallViewInfoBuilder.aWaterfallViewInfo(
                                    waterfallViewInfoType,
                                    tracker.getAdNetworkEnum(),
                                    waterfallItemStatus)
                            .withMessage(tracker.getShowErrorMessage())
                            .withErrorCode(tracker.getShowErrorCode())
                            .build();

                    waterfallViewInfoList.add(waterfallViewInfo);
                }
            }
        }

        WaterfallReportModel waterfallReportModel =
                new WaterfallReportModel(waterfallViewInfoList);

        if (waterfallRequestId == null) {
            waterfallRequestId = "";
        }

        Logger2.log(4, Logger2.tag("WebServices"), "send report", null);
        Request request = new Request.Builder()
                .url("https://api.adplatform.example/"
                        + "event/impression/{requestId}".replace("{requestId}", waterfallRequestId))
                .post(RequestBody.create(WebServiceClient.jsonMediaType,
                        new com.google.gson.Gson().toJson(waterfallReportModel)))
                .build();
        WebServiceClient.getClient().newCall(request).enqueue(WebServiceClient.defaultCallback);
    }

    /**
     * Returns the requestId of the registered waterfall, or null when the zone local id is not
     * registered or has no waterfall model.
     */
    public static String getRequestId(String zoneLocalId) {
        AdManager adManager = AdManager.getInstance();
        WaterfallModel waterfallModel = null;
        if (adManager.zoneRequests.containsKey(zoneLocalId)) {
            ZoneModelTrackerLookup zoneModelTrackerLookup =
                    AdManager.getModelLookup();
            WaterfallRequest request = adManager.getWaterfallRequest(zoneLocalId);
            zoneModelTrackerLookup.getClass();

            if (request != null) {
                waterfallModel = request.waterfall;
            }
            return (waterfallModel != null) ?
                    waterfallModel.getRequestId() : null;
        }
        return null;
    }
}
