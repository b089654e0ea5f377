/*
 * Acts as the static entry point of the SDK. Initialization records the app key, and then, once
 * per process, registers lifecycle tracking, sets up the config store, sets the initialized flag
 * and starts a background request task. Ad requests are validated on the caller's thread, then
 * built and handed to AdRepository on a background thread. Showing an ad loads it in the
 * background, checks expiry, whether it was already shown and whether its creative is supported,
 * marks it as shown, and starts the ad activity on the main thread with the options packed as
 * intent extras. Every piece of shared state is a static field: application, appKey, the
 * initialized flag, testMode and iabManager.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.plus.AdRequestTask;
import ir.tapsell.plus.AdvertisingIdCallback;
import ir.tapsell.sdk.advertiser.TapsellAdActivity;
import ir.tapsell.sdk.advertiser.TapsellShowListenerManager;
import ir.tapsell.sdk.core.TapsellAdvertisingIdProvider;
import ir.tapsell.sdk.models.AdTypeEnum;
import ir.tapsell.sdk.models.SdkPlatformEnum;
import ir.tapsell.sdk.models.platform.Platform;
import ir.tapsell.sdk.models.platform.PlatformHelper;
import ir.tapsell.sdk.models.responseModels.DefaultErrorModel;
import ir.tapsell.sdk.models.responseModels.SdkConfigurationResponseModel;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;

/**
 * this class is a connection between tapsell and developers:
 * initialization, ad requests and showing ads go through it
 */
public abstract class TapsellPlatform {
    /**
     * Changing it through setTestMode notifies ConfigStore only after initialization.
     */
    public static boolean testMode = false;
    /**
     * Overwritten on every initializeSdk call, including calls made after initialization has
     * finished.
     */
    public static String appKey;
    /**
     * Set by initialize and initializeWithTracking. setupIab and the configuration callback read
     * it when they build an IabManager.
     */
    private static Application application;
    /**
     * Goes true once and never back. It gates buildRequestUrl, requestAdWithParams and the
     * test-mode notification, and makes repeated initialization a no-op apart from the app key.
     */
    public static boolean initialized = false;

    /**
     * Created by setupIab when the cached configuration enables IAB, or by the configuration
     * callback after a fetch.
     */
    private static IabManager iabManager;

    /**
     * The application is stored before initializeSdk runs. The caller's stack trace is then handed
     * to EventTracker.
     */
    public static void initialize(Application application, String clientId, String appKey) {
        if (application.getApplicationContext() == null) {
            SdkLogger.logError("Context is Null");
            return;
        }
        TapsellPlatform.application = application;

        initializeSdk(application, clientId, appKey);
        logStackTrace(Thread.currentThread().getStackTrace());
    }

    /**
     * Does not check the initialized flag; it runs the whole component setup every time it is
     * called.
     */
    public static void startSdk(Application application, String appKey) {
        setupComponents(application, appKey);
    }

    public static void initAdvertisingId(Application application, String appKey) {
        loadAdvertisingId(application, appKey);
    }

    /**
     * Returns the manager it was given, after storing it.
     */
    public static IabManager setIabManager(IabManager iabManager) {
        return TapsellPlatform.iabManager = iabManager;
    }

    private static void loadAdvertisingId(Application application, String appKey) {
        TapsellAdvertisingIdProvider.fetchAdvertisingId(application.getApplicationContext(), new AdvertisingIdCallback(application, appKey, (byte) 15));
    }

    /**
     * Builds a request url for the given url, platform and extra params.
     *
     * @return the built url, or null if the sdk is not initialized or the extra params are not valid
     */
    public static String buildRequestUrl(String url, SdkPlatformEnum sdkPlatform, Platform platform, HashMap<String, String> extras) {
        if (!initialized) {
            SdkLogger.logError("Tapsell must be initialized before requesting ad");
            return null;
        }

        if (!ExtraParamsValidator.getInstance().isValid(extras)) {
            SdkLogger.logError("ExtraParams is not valid.");
            return null;
        }

        // Sets the platform on the shared PlatformHelper before the query is built, so the value
        // stays in place for later callers too.
        PlatformHelper.getInstance().setPlatform(platform);
        String requestUrl = UrlProvider.resolve(url);
        try {
            // If encoding fails, the exception is logged and the resolved URL is returned without
            // any query.
            requestUrl += SdkConfigCache.formatQuery(QueryBuilder.build(sdkPlatform, extras));
        } catch (UnsupportedEncodingException e) {
            SdkLogger.logException(TAG, e.getMessage(), e);
        }
        return requestUrl;
    }


    public static String getSdkVersion() {
        // The same version text is written out in the success log in setupComponents, so the two
        // must be changed together.
        return "4.9.13";
    }

    /**
     * Order matters here. The advertising id work and state-manager setup come first, then
     * ConfigStore.load, then setupIab, which reads SdkConfigCache, and finally a cache refresh.
     */
    private static void setupComponents(Application application, String appKey) {
        TapsellAdvertisingIdProvider.collectAdvertisingId(application.getApplicationContext());
        TapsellAdvertisingIdProvider.refreshAdvertisingId(application.getApplicationContext());
        SdkStateManager.getInstance().initialize(appKey, application);
        ConfigStore.getInstance().load();
        setupIab(application);
        SdkLogger.logInfo(false, TAG, "Tapsell SDK v. 4.9.13 initialized successfully.");
        SdkConfigCache.refresh();
    }


    private static void logEvent(String eventName) {
        EventTracker.getInstance().track(eventName);
    }

    /**
     * appKey is assigned before the guard, so a second call still replaces the key but skips the
     * rest. The flag is set before the background task starts.
     */
    private static void initializeSdk(Application application, String clientId, String appKey) {
        TapsellPlatform.appKey = appKey;
        if (initialized) {
            return;
        }
        LifecycleTracker.getInstance().register(application);
        SdkStateManager.getInstance().setContext(application);
        ConfigStore.init(application, clientId);
        initialized = true;
        TaskRunner.runInBackground(new AdRequestTask(application, clientId, (byte) 20));
    }


    /**
     * Determines if an ad is ready to be shown.
     *
     * @param context provide current context, such as current activity.
     * @return true if an ad is ready to be shown, otherwise false.
     */
    public static boolean isReady(Context context) {
        return SdkStateManager.getInstance().isReady(context);
    }

    /**
     * Unlike initialize, this method checks the application itself for null and does not log a
     * stack trace; it tracks the given event name instead.
     */
    public static void initializeWithTracking(Application application, String clientId, String appKey, String eventName) {
        if (application == null) {
            SdkLogger.logError("Context is Null");
            return;
        }
        TapsellPlatform.application = application;

        initializeSdk(application, clientId, appKey);


        logEvent(eventName);
    }

    /**
     * With no cached configuration, it fetches one and leaves the IAB decision to the callback.
     * The manager is built from the static application field, not the context argument.
     */
    private static void setupIab(Context context) {
        SdkConfigurationResponseModel configurationResponseModel = SdkConfigCache.getConfiguration();
        if (configurationResponseModel == null) {
            requestConfiguration(context, ConfigStore.getInstance().getClientId());
        } else {
            if (configurationResponseModel.isIabEnabled()) {
                iabManager = new IabManager(application);
            }
        }
    }

    /**
     * Failures and error responses are ignored, so with no configuration no IabManager is created
     * on this path. On success, the configuration is applied, the applied hook runs, the location
     * setting is applied, and the cache is refreshed before IAB is considered.
     */
    private static void requestConfiguration(final Context context, String clientId) {
        ConfigurationApi.fetch(clientId, context, new ApiCallback<SdkConfigurationResponseModel, DefaultErrorModel>() {
            @Override
            public void onFailure(Call<SdkConfigurationResponseModel> call, Throwable t) {
            }

            @Override
            public void onSuccess(Call<SdkConfigurationResponseModel> call, SdkConfigurationResponseModel response) {

                SdkStateManager.getInstance().applyConfiguration(response, context);
                SdkStateManager.getInstance().onConfigurationApplied();
                SdkStateManager.getInstance().applyLocationSetting(response.getDisableLocation(), context);
                SdkConfigCache.refresh();

                if (response.isIabEnabled()) {
                    setIabManager(new IabManager(getApplication()));
                }
            }

            @Override
            public void onError(Call<SdkConfigurationResponseModel> call, DefaultErrorModel errorResponse) {
            }
        });
    }

    /**
     * Requests a direct ad for the given zone without extra params.
     *
     * @param context           provide current context, such as current activity.
     * @param zoneId            id of the zone to request an ad for.
     * @param showOptions       request options, or null to use the default options.
     * @param requestAdCallback receives the result of the request.
     */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions showOptions, TapsellAdRequestListener requestAdCallback) {
        requestAdWithParams(context, zoneId, null, showOptions, requestAdCallback);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Show an ad with the adId you get from {@link #requestAd} method.
     *
     * @param context             provide current context, such as current activity.
     * @param zoneId              id of the zone the ad was requested for.
     * @param adId                provide adId that you got with {@link #requestAd} method.
     * @param playerOptions       set different option for the ad activity such as rotation mode and back button behaviour.
     * @param asyncAdShowListener get ad show result
     */
    public static void openAd(final Context context, final String zoneId, final String adId, final TapsellShowOptions playerOptions, final TapsellAdShowListener asyncAdShowListener) {
        // The error callback fires on the caller's thread here. The later outcomes are posted
        // through TaskRunner.runOnMain.
        if (context == null) {
            SdkLogger.logTaggedError(TAG, "Context is null.");
            if (asyncAdShowListener != null)
                asyncAdShowListener.onError("Context is null.");
            return;
        }
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The ad is read on a background thread. The same repository is filled by
                // requestAdWithParams.
                TapsellAd ad = (TapsellAd) AdRepository.getInstance(context).getAd(zoneId, adId, 1);
                if (!isAdValid(ad)) {
                    SdkLogger.logTaggedError(TAG, "Ad is Expired/Invalid.");

                    TaskRunner.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (asyncAdShowListener != null)
                                asyncAdShowListener.onError("Ad is Expired/Invalid.");
                        }
                    });
                    return;
                }
                // An ad already reported as shown is rejected, so one adId opens at most one
                // activity through this check.
                if (ad.getAdSuggestion().isDoingReported()) {
                    SdkLogger.logTaggedError(TAG, "Ad is already shown.");

                    TaskRunner.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (asyncAdShowListener != null)
                                asyncAdShowListener.onError("Ad is already shown.");
                        }
                    });
                    return;
                }
                if (ad.getAdSuggestion().getCreative() != null
                        && ad.getAdSuggestion().getCreative().isSupported()) {
                    // The ad is marked as shown before the listener is subscribed and the activity
                    // is started, so a later openAd for this ad fails the check above.
                    ad.getAdSuggestion().reportAdIsDoing(context);
                    // The listener is keyed by the suggestion id, and that is how later show
                    // events reach it.
                    TapsellShowListenerManager.getInstance().subscribeAdShowCallbacks(ad.getAdSuggestion().getSuggestionId().toString(),
                            asyncAdShowListener);

                    SdkLogger.logInfo(false, TAG, "Showing Ad");
                    TapsellShowListenerManager.getInstance().notifyAdOpened(ad);

                    final Intent adIntent = new Intent(context, TapsellAdActivity.class);

                    adIntent.putExtra("ROTATION_MODE", playerOptions.getRotationMode());
                    adIntent.putExtra("IMMERSIVE_MODE", playerOptions.isImmersiveMode());
                    adIntent.putExtra("BACK_DISABLED", playerOptions.isBackDisabled());
                    adIntent.putExtra("VIDEO_BANNER_DEVICE_BACK_BUTTON", playerOptions.isVideoBannerDeviceBackButton());
                    adIntent.putExtra("VIDEO_BANNER_DEVICE_BACK_BUTTON_START_DURATION", playerOptions.getVideoBannerDeviceBackButtonStartDuration());
                    adIntent.putExtra("SHOW_DIALOG", playerOptions.isShowDialog());

                    // Each optional dialog and toast setting is added only when non-null, so the
                    // activity finds the key absent rather than holding a null. The key strings
                    // must match what the ad activity reads, letter case included.
                    if (playerOptions.getWarnBackPressedDialogTitle() != null) {
                        adIntent.putExtra("BACK_DIAlOG_TITLE", playerOptions.getWarnBackPressedDialogTitle());
                    }

                    if (playerOptions.getWarnBackPressedDialogTitleTextColor() != null) {
                        adIntent.putExtra("BACK_DIAlOG_TITLE_TEXT_COLOR", playerOptions.getWarnBackPressedDialogTitleTextColor());
                    }

                    if (playerOptions.getWarnBackPressedDialogMessage() != null) {
                        adIntent.putExtra("BACK_DIAlOG_MESSAGE", playerOptions.getWarnBackPressedDialogMessage());
                    }

                    if (playerOptions.getWarnBackPressedDialogMessageTextColor() != null) {
                        adIntent.putExtra("BACK_DIAlOG_MESSAGE_TEXT_COLOR", playerOptions.getWarnBackPressedDialogMessageTextColor());
                    }

                    if (playerOptions.getWarnBackPressedDialogPositiveButtonText() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_POSITIVE_TEXT", playerOptions.getWarnBackPressedDialogPositiveButtonText());
                    }

                    if (playerOptions.getWarnBackPressedDialogNegativeButtonText() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_TEXT", playerOptions.getWarnBackPressedDialogNegativeButtonText());
                    }

                    if (playerOptions.getWarnBackPressedDialogPositiveButtonBackgroundResId() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_POSITIVE_BACKGROUND_RES_ID",
                                playerOptions.getWarnBackPressedDialogPositiveButtonBackgroundResId());
                    }

                    if (playerOptions.getWarnBackPressedDialogNegativeButtonBackgroundResId() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_BACKGROUND_RES_ID",
                                playerOptions.getWarnBackPressedDialogNegativeButtonBackgroundResId());
                    }

                    if (playerOptions.getWarnBackPressedDialogPositiveButtonTextColor() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_POSITIVE_TEXT_COLOR",
                                playerOptions.getWarnBackPressedDialogPositiveButtonTextColor());
                    }

                    if (playerOptions.getWarnBackPressedDialogNegativeButtonTextColor() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BTN_NEGATIVE_TEXT_COLOR",
                                playerOptions.getWarnBackPressedDialogNegativeButtonTextColor());
                    }

                    if (playerOptions.getWarnBackPressedDialogBackgroundResId() != null) {
                        adIntent.putExtra("BACK_DIAlOG_BACKGROUND_RES_ID",
                                playerOptions.getWarnBackPressedDialogBackgroundResId());
                    }

                    if (playerOptions.getBackDisabledToastMessage() != null) {
                        adIntent.putExtra("BACK_DISABLED_TOAST_MESSAGE", playerOptions.getBackDisabledToastMessage());
                    }

                    adIntent.putExtra("ZONE_ID", zoneId);
                    adIntent.putExtra("AD_ID", adId);
                    adIntent.putExtra("LOAD_STATE", 1);
                    // The activity is started on the main looper. A context that is not an
                    // Activity needs FLAG_ACTIVITY_NEW_TASK, which Android requires when launching
                    // from outside an activity.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (context instanceof Activity) {
                                context.startActivity(adIntent);
                            } else {
                                adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(adIntent);
                            }
                        }
                    });
                } else {
                    // Reached when the creative is null or not supported. The ad has not been
                    // marked as shown at this point.
                    SdkLogger.logTaggedError(TAG, "This type of ad is not supported with this version of sdk.");

                    TaskRunner.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (asyncAdShowListener != null)
                                asyncAdShowListener.onError("This type of ad is not supported with this version of sdk.");
                        }
                    });
                }
            }
        });
    }

    /**
     * The checks run in order on the caller's thread: initialization, context, client id, zone id
     * and then extra params. Each failure logs, calls onError synchronously, and returns before
     * any background work. A zoneId of "" fails just as null does.
     */
    public static void requestAdWithParams(Context context,
                                           String zoneId,
                                           HashMap<String, String> extraParams,
                                           TapsellAdRequestOptions requestOptions,
                                           TapsellAdRequestListener requestAdCallback) {
        if (false == TapsellPlatform.initialized) {
            SdkLogger.logError("Tapsell must be initialized before requesting ad");
            if (requestAdCallback != null)
                requestAdCallback.onError("Tapsell must be initialized before requesting ad");
            return;
        }

        if (context == null) {
            SdkLogger.logError("context is null");
            if (requestAdCallback != null)
                requestAdCallback.onError("context is null");
            return;
        }

        if (ConfigStore.getInstance().getClientId().isEmpty()) {
            SdkLogger.logError("Tapsell must be initialized before requesting ad");
            if (requestAdCallback != null)
                requestAdCallback.onError("Tapsell must be initialized before requesting ad");
            return;
        }

        if (zoneId == null || zoneId.isEmpty()) {
            SdkLogger.logError("zoneId is invalid.");
            if (requestAdCallback != null)
                requestAdCallback.onError("zoneId is invalid.");
            return;
        }

        if (!ExtraParamsValidator.getInstance().isValid(extraParams)) {
            SdkLogger.logError("ExtraParams is not valid.");
            if (requestAdCallback != null)
                requestAdCallback.onError("ExtraParams is not valid.");
            return;
        }

        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                TapsellAdRequestOptions options = requestOptions;
                // Null options fall back to a default TapsellAdRequestOptions, and its platform
                // and cache type are used.
                if (options == null) {
                    options = new TapsellAdRequestOptions();
                }
                // This writes to the shared PlatformHelper, like buildRequestUrl, so the platform
                // from the last request stays in effect.
                PlatformHelper.getInstance().setPlatform(options.getDevPlatform());

                AdRequest adRequest = new AdRequest.Builder()
                        .setListener(requestAdCallback)
                        .setZoneId(zoneId)
                        .setAdType(AdTypeEnum.DIRECT_AD)
                        .setCacheType(options.getCacheType())
                        .setSdkPlatform(options.getSdkPlatform())
                        .setExtraParams(extraParams)
                        .build();

                AdRepository.getInstance(context).request(adRequest, 1);
            }
        });
    }

    /**
     * The same flag that activates the SDK also turns debug logging on or off.
     */
    public static void updateSdkState(Context context, boolean isActive) {
        SdkStateManager.getInstance().setContext(context.getApplicationContext());
        SdkStateManager.getInstance().setActive(context, isActive);
        SdkLogger.setDebugEnabled(isActive);
    }

    public static void setUserData(String userIdentifier) {
        SdkStateManager.getInstance().setUserId(userIdentifier);
    }

    public static void setTestMode(boolean mode) {
        TapsellPlatform.testMode = mode;
        // Before initialization the flag is only stored. ConfigStore is told only once the SDK is
        // up.
        if (initialized) {
            ConfigStore.getInstance().onTestModeChanged();
        }
    }

    private static void logStackTrace(StackTraceElement[] stackTraces){
        EventTracker.getInstance().trackStackTrace(stackTraces);
    }

    /**
     * A null ad or suggestion is invalid, and so is one with an expiry but no cache time. A null
     * expiry never expires. Otherwise the ad is valid while cacheTime plus expiry is at or after
     * now. For example, cacheTime 1,000,000 with expiry 60,000 stays valid through 1,060,000 ms
     * and fails at 1,060,001.
     */
    public static boolean isAdValid(TapsellAd tapsellAd) {
        if (tapsellAd == null)
            return false;

        if (tapsellAd.getAdSuggestion() == null)
            return false;

        if (tapsellAd.getAdSuggestion().getExpirationTimeInMillis() == null)
            return true;

        if (tapsellAd.getCacheTime() == null)
            return false;

        long cacheTime = tapsellAd.getCacheTime();
        return cacheTime + tapsellAd.getAdSuggestion().getExpirationTimeInMillis() >= Calendar.getInstance().getTimeInMillis();
    }

    /**
     * This tag is used for the tagged log lines in openAd, buildRequestUrl and setupComponents.
     */
    private static final String TAG = "TapsellPlatformController";
}
