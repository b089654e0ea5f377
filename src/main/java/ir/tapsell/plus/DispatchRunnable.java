/*
 * Packs up to three untyped arguments and a byte action code into one Runnable, so the work can be
 * posted to another thread or executor and run later. run casts the three slots to the types its
 * branch needs, so every caller must put the right objects in the right slots for the code it
 * uses. Branch 0 initializes the SDK: it stores the app id, applies or fetches configuration,
 * creates the session singleton, marks the SDK initialized and posts a callback to the main
 * thread. The other branches forward to media3 event dispatchers, future helpers, ad network
 * adapters, a debouncer and a cached-event sender.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.adivery.sdk.E0;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.SdkConfigurationModel;
import ir.tapsell.plus.model.ZoneModel;
import ir.tapsell.plus.model.request.StandardBannerAdRequestParams;
import ir.tapsell.plus.model.show.AdNetworkStandardShowParams;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import okhttp3.MediaType;
import okhttp3.Request;

public final class DispatchRunnable implements Runnable {
    /**
     * Any code without its own case, including negative values, falls to the default branch, which
     * loads a banner. An unexpected code therefore still acts instead of doing nothing.
     */
    public final byte action;
    /**
     * In branches 0, 12, 13, 14, 15 and default, this slot holds a String (an app id, zone id or
     * key). In the others it holds the main receiver of the call.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The constructor used for initialization fixes the action at 0. The initializer argument is
     * not stored.
     */
    public DispatchRunnable(PlusInitializer initializer, String appId, Context context, TapsellPlusInitListener listener) {
        this.action = 0;
        this.first = appId;
        this.second = context;
        this.third = listener;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object arg3 = this.third;
        Object arg2 = this.second;
        Object arg1 = this.first;
        switch (action) {
            case 0:
                String appId = (String) arg1;
                Context context = (Context) arg2;
                TapsellPlusInitListener initListener = (TapsellPlusInitListener) arg3;
                // The app id is kept both in the in-memory state and in preferences, so the
                // fallback below can read it back from preferences when the in-memory value is
                // null.
                SdkState.getInstance().appId = appId;
                PreferenceStore.getInstance().putString("PREF_APP_ID", appId);
                // When getSdkConfiguration returns null, the configuration is requested over the
                // network. Otherwise its debounce time replaces the shared request debouncer at
                // once.
                SdkConfigurationModel model = ConfigRepository.getSdkConfiguration();
                if (model == null) {
                    SdkState state = SdkState.getInstance();
                    String secretKey = state.appId;
                    // This is reached only when appId itself was null, because state.appId was
                    // assigned from appId just above. The preference value is then copied back
                    // into the state.
                    if (secretKey == null) {
                        secretKey = PreferenceStore.getInstance().getString("PREF_APP_ID");
                        state.appId = secretKey;
                    }
                    ConfigResponseCallback configCallback = new ConfigResponseCallback();
                    MediaType mediaType = WebServiceClient.MEDIA_TYPE;
                    Logger2.log(4, Logger2.tag("WebServices"), "getSdkConfigurations", null);
                    String url = "https://plus.tapsell.ir/config?secretKey=" + secretKey;
                    Request request = new Request.Builder().url(url).header("content-type", "application/json")
                            .header("platform", "android").header("sdk-version-name", "2.3.3")
                            .header("sdk-version-code", String.valueOf(200300399)).get().build();
                    // The request is enqueued asynchronously and ConfigResponseCallback handles
                    // the reply. Initialization continues below without waiting, so later steps
                    // run before any fetched configuration is applied.
                    WebServiceClient.getHttpClient().newCall(request).enqueue(configCallback);
                } else {
                    PlusInitializer.requestDebouncer = new Debouncer(model.getAdRequestDebounceTime());
                }
                // Double-checked locking creates the session object once even when several init
                // tasks run at the same time. The context and app id of the first task to enter
                // the lock are the ones used.
                if (SessionManager.instance == null) {
                    synchronized (SessionManager.class) {
                        if (SessionManager.instance == null) {
                            SessionManager.instance = new SessionManager(context, appId);
                        }
                    }
                }
                // The flag is set and the listener callback is posted even while a configuration
                // request may still be in flight.
                PlusInitializer.initialized = true;
                UtilityHolder.runOnMainThread(new ActionRunnable(initListener, (byte) 26));
                return;
            case 1:
                // Cases 1, 2, 4 and 10 pass the three slots to static helpers on media3 event
                // dispatchers, as do 3 and 6 on their own classes. run adds only the casts, so a
                // slot of the wrong type fails here with ClassCastException.
                AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) arg1, (Format) arg2, (DecoderReuseEvaluation) arg3);
                return;
            case 2:
                DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher) arg1, (DrmSessionEventListener) arg2, (Exception) arg3);
                return;
            case 3:
                E0.a((E0) arg1, (View) arg2, (View) arg3);
                return;
            case 4:
                MediaSourceEventListener.EventDispatcher.e((MediaSourceEventListener.EventDispatcher) arg1, (MediaSourceEventListener) arg2, (MediaLoadData) arg3);
                return;
            case 5:
                CachedEnvelopeSender envelopeSender = (CachedEnvelopeSender) arg1;
                RequestOptions requestOptions = (RequestOptions) arg2;
                CacheRequest cacheRequest = (CacheRequest) arg3;
                try {
                    // Once the sender is closed, nothing is sent. This check comes before the
                    // one-time setup, so a sender that is already closed never creates its file
                    // sender.
                    if (envelopeSender.closed.get()) {
                        requestOptions.logger.log(LogLevel.INFO, "SendCachedEnvelopeFireAndForgetIntegration, not trying to send after closing.");
                        return;
                    }
                    // getAndSet lets the setup run only on the first run, even when runs overlap.
                    // If the setup throws, started stays true, so later runs skip it and end in
                    // the null-factory branch below.
                    if (!envelopeSender.started.getAndSet(true)) {
                        // throws when the options carry no provider; caught below
                        requestOptions.connectionStatusProvider.getClass();
                        envelopeSender.connectionStatusProvider = requestOptions.connectionStatusProvider;
                        envelopeSender.fireAndForget = envelopeSender.factory.create(cacheRequest, requestOptions);
                    }
                    if (envelopeSender.connectionStatusProvider != null && NetworkState.UNKNOWN == NetworkState.DISCONNECTED) {
                        requestOptions.logger.log(LogLevel.INFO, "SendCachedEnvelopeFireAndForgetIntegration, no connection.");
                        return;
                    }
                    // Sending is skipped while the rate limiter reports the All scope as active. A
                    // null limiter means no rate limit is checked.
                    ExpirationTimer rateLimiter = cacheRequest.getRateLimiter();
                    if (rateLimiter != null && rateLimiter.isActive(RateLimitScope.All)) {
                        requestOptions.logger.log(LogLevel.INFO, "SendCachedEnvelopeFireAndForgetIntegration, rate limiting active.");
                        return;
                    }
                    FileCache fileCache = envelopeSender.fireAndForget;
                    if (fileCache == null) {
                        requestOptions.logger.log(LogLevel.ERROR, "SendFireAndForget factory is null.");
                        return;
                    } else {
                        fileCache.send();
                        return;
                    }
                } catch (Throwable th) {
                    requestOptions.logger.logException(LogLevel.ERROR, "Failed trying to send cached events.", th);
                    return;
                }
            case 6:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) arg1, (ImmutableMap) arg2, (Timeline) arg3);
                return;
            case 7:
                StandardBannerAdapter2 standardBannerAdapter2 = (StandardBannerAdapter2) arg1;
                AdResponseHolder adResponseHolder = (AdResponseHolder) arg2;
                AdNetworkStandardShowParams adNetworkStandardShowParams = (AdNetworkStandardShowParams) arg3;
                TapsellBannerView tapsellBannerView = adResponseHolder.bannerView;
                // A missing banner view or a container that already has children each send an
                // error to the adapter instead of showing. Only an empty container receives the
                // banner.
                if (tapsellBannerView == null) {
                    standardBannerAdapter2.deliverError(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), AdNetworkEnum.TAPSELL, "Banner is not Ready!"));
                    return;
                } else if (adNetworkStandardShowParams.getAdContainer().getChildCount() != 0) {
                    standardBannerAdapter2.deliverError(new AdNetworkError(adNetworkStandardShowParams.getAdNetworkZoneId(), AdNetworkEnum.TAPSELL, "adContainer should not have child!"));
                    return;
                } else {
                    adNetworkStandardShowParams.getAdContainer().addView(tapsellBannerView);
                    adNetworkStandardShowParams.getAdNetworkZoneId();
                    // The success callback runs before shown is set, so code inside onShowSuccess
                    // still sees shown as false.
                    standardBannerAdapter2.onShowSuccess();
                    standardBannerAdapter2.shown = true;
                    return;
                }
            case 8:
                // Cases 8 and 9 hand futures and their callbacks to media3 Util helpers. Case 9
                // passes the third slot uncast.
                Util.c((ListenableFuture) arg1, (SettableFuture) arg2, (AsyncFunction) arg3);
                return;
            case 9:
                Util.a((SettableFuture) arg1, (Runnable) arg2, arg3);
                return;
            case 10:
                VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher) arg1, (Format) arg2, (DecoderReuseEvaluation) arg3);
                return;
            case 11:
                // Cases 11 and 12 both report that the network does not support this app. Case 11
                // takes the zone id from a ZoneModel and reports through AdRequestCallback2. Case
                // 12 reads the zone id from the String in the first slot, the network from the
                // second slot and AdRequestCallback3 from the third.
                AbstractAdNetwork abstractAdNetwork = (AbstractAdNetwork) arg1;
                AdRequestCallback2 adRequestCallback2 = (AdRequestCallback2) arg2;
                ZoneModel zoneModel = (ZoneModel) arg3;
                adRequestCallback2.onRequestError(new AdNetworkError(zoneModel.getZoneId(), abstractAdNetwork.adNetworkType, "This App Is Not Supported by " + abstractAdNetwork.adNetworkType));
                return;
            case 12:
                AbstractAdNetwork unsupportedNetwork = (AbstractAdNetwork) arg2;
                AdRequestCallback3 unsupportedCallback = (AdRequestCallback3) arg3;
                String unsupportedZoneId = (String) arg1;
                unsupportedCallback.onAdError(new AdNetworkError(unsupportedZoneId, unsupportedNetwork.adNetworkType, "This App Is Not Supported by " + unsupportedNetwork.adNetworkType));
                return;
            case 13:
                // The String in the first slot becomes the second argument and the String in the
                // third slot becomes the third argument.
                MintegralAdapter.initialize((Context) arg2, (String) arg1, (String) arg3);
                return;
            case 14:
                AdNetworkEnum failedNetwork = (AdNetworkEnum) arg2;
                // The error is logged, sent to the caller's callback with the zone id from the
                // first slot, and then passed to WebServiceClient.reportError with a null first
                // argument.
                Logger2.log(3, Logger2.tag("AdNetworkManager"), "deliver error Ad Networks Not initialized!", null);
                ((AdRequestCallback3) arg3).onAdError(new AdNetworkError((String) arg1, failedNetwork, "Ad Networks Not initialized!"));
                WebServiceClient.reportError(null, "Ad Networks Not initialized!");
                return;
            case 15:
                Debouncer debouncer = (Debouncer) arg2;
                AdRequestRunnable adRequestRunnable = (AdRequestRunnable) arg3;
                String requestKey = (String) arg1;
                // getClass acts only as a null check, so a null debouncer throws before the
                // request runs.
                debouncer.getClass();
                adRequestRunnable.run();
                // The key is removed from pending only after run returns. If the request throws,
                // the key stays in pending.
                debouncer.pending.remove(requestKey);
                return;
            default:
                ((MintegralBannerAd) arg2).loadBanner((StandardBannerAdRequestParams) arg3, (String) arg1);
                return;
        }
    }

    /**
     * The general constructor, with slots in the same order as its parameters.
     */
    public DispatchRunnable(Object first, Object second, Object third, byte action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The String parameter goes into the first slot even though it is listed third, so this
     * overload fits callers that pass the string after the two objects.
     */
    public DispatchRunnable(Object second, Object third, String first, byte action) {
        this.action = action;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * Same slot layout as the previous overload, except that owner is accepted and not stored.
     */
    public DispatchRunnable(Object owner, Object second, String first, Object third, byte action) {
        this.action = action;
        this.second = second;
        this.first = first;
        this.third = third;
    }
}
