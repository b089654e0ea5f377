/*
 * Loads one image or video ad at a time, caches it under a random id, and shows it in a dialog,
 * tagging it rewarded when the response carries a reward token. requestAd switches to the main
 * thread, starts SDK initialization, and answers at once from an unexpired cached ad; otherwise it
 * queues the callback, and the first queued caller launches a single coroutine that posts the
 * request, preloads the asset and stores a CachedAd. completeLoad hands that one result to every
 * queued callback on the main thread. show consumes the cached ad only when its id matches.
 * destroy cancels the scope and clears the state guarded by lock.
 */
package com.obderio.magnetad

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import com.obderio.magnetad.internal.model.AdRequest
import com.obderio.magnetad.internal.model.AdResponse
import ir.tapsell.plus.AdCallback
import ir.tapsell.plus.AdShowResult
import ir.tapsell.plus.TypedHolder
import ir.tapsell.plus.ValueBox
import ir.tapsell.plus.CachedAd
import ir.tapsell.plus.ApiException
import ir.tapsell.plus.ChainedException
import ir.tapsell.plus.CodedException
import ir.tapsell.plus.DeviceSignals
import ir.tapsell.plus.ImageCache
import ir.tapsell.plus.MagnetAdDialogController
import ir.tapsell.plus.AdApiClient
import ir.tapsell.plus.MagnetAdClickHandler
import ir.tapsell.plus.MainThreadRunner
import ir.tapsell.plus.NotInitializedException
import ir.tapsell.plus.SdkInitializer
import ir.tapsell.plus.VideoAdDialog
import ir.tapsell.plus.VideoCacheManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Built only inside the module; adUnitId goes into every AdRequest, sdkConfig supplies base URL,
 * app id, JSON encoding and transport, and requestClient is handed to both dialog types.
 */
public class InterstitialAd internal constructor(
    private val adUnitId: String,
    private val sdkConfig: AdApiClient,
    private val requestClient: MagnetAdClickHandler,
) {
    /**
     * Holds at most one loaded ad; every read and write goes through lock, and each successful
     * load overwrites whatever was stored.
     */
    @Volatile private var cachedAd: CachedAd? = null
    @Volatile @JvmField internal var listener: AdListener? = null
    /**
     * Set only on the main thread and never reset, so a destroyed instance stays unusable.
     */
    @Volatile private var destroyed: Boolean = false

    private val lock = Any()
    /**
     * Callers waiting on the load in flight; loading stays true from the first enqueue until
     * completeLoad takes the list, and both are only touched under lock.
     */
    private val pendingCallbacks = mutableListOf<AdLoadCallback>()
    private var loading: Boolean = false

    @Volatile
    public var placementType: PlacementType? = null
        private set

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope; destroy cancels it,
     * which stops a running fetch.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Checks run in priority order: an instance that is loading a new ad while an older one is
     * still cached reports LOADING, not LOADED, and an open dialog reports SHOWING over both.
     */
    public fun getState(): AdState {
        if (destroyed) return AdState.DESTROYED
        if (currentDialog != null || currentVideoDialog != null) return AdState.SHOWING
        val cached: CachedAd?
        val isLoading: Boolean
        synchronized(lock) {
            cached = cachedAd
            isLoading = loading
        }
        return when {
            isLoading -> AdState.LOADING
            cached != null -> AdState.LOADED
            else -> AdState.IDLE
        }
    }
    /**
     * Both dialog fields are written on the main thread; a non-null value is what makes getState
     * return SHOWING.
     */
    private var currentDialog: MagnetAdDialogController? = null
    @JvmField internal var currentVideoDialog: VideoAdDialog? = null

    public val isAdReady: Boolean
        get() =
            synchronized(lock) {
                // An expired ad is reported as not ready but is left in cachedAd; only show or the
                // next successful load replaces it.
                val c = cachedAd
                c?.adId != null && !(c != null && isExpired(c.response, c.fetchTimeMs))
            }

    @JvmOverloads
    public fun requestAd(
        context: Context,
        timeoutMs: Long = DEFAULT_REQUEST_TIMEOUT_MS,
        callback: AdLoadCallback,
    ) {
        // Zero or negative timeouts throw IllegalArgumentException on the caller's thread before
        // anything is posted to the main thread.
        require(timeoutMs > 0L) { "timeoutMs must be > 0" }
        MainThreadRunner.runOnMainThread { requestAdOnMainThread(context, timeoutMs, callback) }
    }

    private fun requestAdOnMainThread(context: Context, timeoutMs: Long, callback: AdLoadCallback) {
        if (destroyed) {
            Log.e("MagnetAd", "requestAd() called after destroy(); ignoring")
            callback.onResult(
                AdLoadResult.Failure(
                    AdError(
                        "SDK_NOT_INITIALIZED",
                        "This InterstitialAd instance has been destroyed; obtain a new one from MagnetAdManager.getInterstitialAd()",
                    ))
            )
            return
        }
        val appContext = context.applicationContext
        // Initialization is launched and not awaited, so a load that reaches loadAd before it
        // finishes fails with SDK_NOT_INITIALIZED.
        SdkInitializer.scope.launch { SdkInitializer.initialize(appContext, sdkConfig) }

        // Cache hit: answer immediately with the cached ad id, no network request.
        val immediate =
            synchronized(lock) {
                // takeIf yields null for an expired ad, so an expired cache entry falls through to
                // a fresh load.
                val c = cachedAd
                c?.adId?.takeIf { c != null && !isExpired(c.response, c.fetchTimeMs) }
            }
        if (immediate != null) {
            callback.onResult(AdLoadResult.Success(immediate))
            return
        }

        val shouldStart: Boolean
        // Requests are coalesced: three requestAd calls during one load produce one network
        // request, and all three callbacks get the same adId.
        synchronized(lock) {
            pendingCallbacks.add(callback)
            if (!loading) {
                loading = true
                shouldStart = true
            } else {
                shouldStart = false
            }
        }
        if (!shouldStart) return

        // Only the first caller's timeoutMs governs the shared load; timeouts passed by callers
        // that join it are not used.
        scope.launch { fetchAdWithTimeout(context, timeoutMs) }
    }

    /** Registers an [AdListener] that receives ad-show events. */
    public fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    public fun show(activity: Activity, adId: String) {
        MainThreadRunner.runOnMainThread { showOnMainThread(activity, adId) }
    }

    /**
     * Releases this instance: cancels pending loads, releases any dialog being shown, clears the
     * cached ad, the pending callbacks and the listener. After this call the instance must not be
     * reused; obtain a new one via MagnetAdManager.getInterstitialAd.
     *
     * Calling it more than once is safe.
     */
    public fun destroy() {
        MainThreadRunner.runOnMainThread { destroyOnMainThread() }
    }

    private fun destroyOnMainThread() {
        // Set first, so any show or requestAd already queued behind this on the main thread is
        // ignored; pending callbacks are dropped without being called.
        destroyed = true
        // Cancelling the job makes fetchAdWithTimeout rethrow CancellationException, so
        // completeLoad never runs for the cancelled load.
        job.cancel()
        currentDialog?.clearReferences()
        currentDialog = null
        currentVideoDialog?.release()
        currentVideoDialog = null
        synchronized(lock) {
            cachedAd = null
            pendingCallbacks.clear()
            loading = false
        }
        placementType = null
        listener = null
    }

    private suspend fun loadAd(context: Context): AdLoadResult {
        val request = buildAdRequest(context)
        val appId = sdkConfig.appId
        // Both initialization and an app id are required; NotInitializedException maps to
        // SDK_NOT_INITIALIZED in toAdError.
        if (!sdkConfig.initialized || appId == null) throw NotInitializedException()

        val body =
            sdkConfig.json
                .encodeToString(AdRequest.serializer(), request)
                .toRequestBody(AdApiClient.JSON_MEDIA_TYPE)
        val httpRequest =
            Request.Builder()
                .url(sdkConfig.baseUrl.toHttpUrl().newBuilder().addPathSegments("v1/sdk/ad-request").build())
                .addHeader("X-SDK-Version", "1.8.0")
                .addHeader("X-App-Id", appId)
                .post(body)
                .build()
        val response: AdResponse = sdkConfig.withRetry { sdkConfig.sendAdRequest(httpRequest) }

        // An explicit no_fill status and a missing or blank asset URL both come back to callers as
        // NO_FILL.
        if (response.status == "no_fill") {
            return AdLoadResult.Failure(AdError("NO_FILL", "No fill for this ad request"))
        }

        val assetUrl = response.assetUrl
        if (assetUrl.isNullOrBlank()) {
            return AdLoadResult.Failure(AdError("NO_FILL", "No fill for this ad request"))
        }

        // Taken after the response arrives and before the asset download, so the time spent
        // downloading counts against the TTL.
        val fetchTimeMs = System.currentTimeMillis()
        // Dispatch is on the mime prefix: "video/mp4" goes to the video cache, "image/png" to the
        // image cache, and null or "text/html" yields UNEXPECTED_AD_TYPE.
        return when {
            response.mimeType?.startsWith("video/") == true -> cacheVideoAd(response, fetchTimeMs)
            response.mimeType?.startsWith("image/") == true -> cacheImageAd(response, fetchTimeMs)
            else ->
                AdLoadResult.Failure(
                    AdError("UNEXPECTED_AD_TYPE", "Unsupported mime_type='${response.mimeType}'"))
        }
    }

    internal suspend fun fetchAdWithTimeout(
        context: Context,
        timeoutMs: Long,
    ) {
        try {
            // The timeout covers the whole of loadAd, including device signals, retries and the
            // asset download; when it elapses the result becomes TIMEOUT.
            val result =
                withTimeoutOrNull(timeoutMs) { loadAd(context) }
                    ?: AdLoadResult.Failure(AdError("TIMEOUT", "Ad request timed out after ${timeoutMs}ms"))
            completeLoad(result)
        } catch (e: CancellationException) {
            // Cancellation is propagated, not reported as a load failure.
            throw e
        } catch (e: Exception) {
            // Any other exception still passes through completeLoad, so loading is reset and every
            // waiting callback gets the mapped error.
            Log.e("MagnetAd", e.message.toString(), e)
            completeLoad(AdLoadResult.Failure(toAdError(e)))
        }
    }

    private suspend fun preloadImage(assetUrl: String): Result<Unit> =
        ImageCache.load(MagnetAdManager.getAppContext()!!, assetUrl)

    private suspend fun cacheImageAd(response: AdResponse, fetchTimeMs: Long): AdLoadResult {
        val r = preloadImage(response.assetUrl ?: "")
        val error = r.exceptionOrNull()
        if (error != null) return AdLoadResult.Failure(AdError("ASSET_LOAD_FAILED", error.message ?: ""))
        // The id is generated locally, not taken from the server; show only accepts this exact
        // value.
        val adId = UUID.randomUUID().toString()
        setCachedAd(CachedAd(adId, response, fetchTimeMs, null))
        return AdLoadResult.Success(adId)
    }

    private suspend fun cacheVideoAd(response: AdResponse, fetchTimeMs: Long): AdLoadResult {
        val r = VideoCacheManager.loadCachedAsset(MagnetAdManager.getAppContext()!!, response.assetUrl ?: "")
        val error = r.exceptionOrNull()
        if (error != null) return AdLoadResult.Failure(AdError("ASSET_LOAD_FAILED", error.message ?: ""))
        // Cannot throw here, because a failure already returned above.
        val localFile = r.getOrThrow()
        val adId = UUID.randomUUID().toString()
        setCachedAd(CachedAd(adId, response, fetchTimeMs, localFile))
        return AdLoadResult.Success(adId)
    }

    /**
     * Resetting loading and emptying the list in one locked step means a requestAd arriving
     * afterwards starts a new load instead of joining a finished one.
     */
    private suspend fun completeLoad(result: AdLoadResult) {
        val callbacks: List<AdLoadCallback>
        synchronized(lock) {
            loading = false
            callbacks = pendingCallbacks.toList()
            pendingCallbacks.clear()
        }
        if (callbacks.isNotEmpty()) {
            // Callbacks run on the main thread, outside the lock, so a callback may call requestAd()
            // or show() straight away. A cache hit or a destroyed instance also answers
            // synchronously on the main thread.
            withContext(Dispatchers.Main) { callbacks.forEach { it.onResult(result) } }
        }
    }

    private fun setCachedAd(cached: CachedAd) {
        synchronized(lock) {
            cachedAd = cached
        }
        // Set outside lock on each successful load and not cleared by show, so it describes the
        // most recently loaded ad.
        placementType =
            if (!cached.response.rewardToken.isNullOrBlank()) PlacementType.REWARDED else PlacementType.INTERSTITIAL
    }

    /**
     * Consumes the cached ad matching [adId] and shows it in the image or video dialog. An expired
     * ad is removed from [cachedAd] so later [isAdReady] and [show] calls see that no ad is
     * available.
     */
    private fun showOnMainThread(activity: Activity, adId: String) {
        if (destroyed) {
            Log.e("MagnetAd", "show() called after destroy(); ignoring")
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            listener?.onAdFailedToShow(AdError("ACTIVITY_UNAVAILABLE", "Activity not available"))
            return
        }
        // The expiry and id checks below all work on this one snapshot.
        val cached = synchronized(lock) { cachedAd }
        val expired = cached != null && isExpired(cached.response, cached.fetchTimeMs)
        val cachedId = cached?.adId
        val showResult =
            when {
                // An id from an earlier load no longer matches once a newer ad is cached, so it
                // yields AD_NOT_READY.
                cachedId == null || cachedId != adId -> AdShowResult.AD_NOT_READY
                expired -> AdShowResult.AD_EXPIRED
                else -> AdShowResult.SHOW
            }
        when (showResult) {
            AdShowResult.SHOW -> {
                checkNotNull(cached)
                // The ad is removed before any dialog is built, so it can be shown only once; a
                // second show with the same id gets AD_NOT_READY, even if building the dialog then
                // fails.
                synchronized(lock) { cachedAd = null }
                val localVideoFile = cached.localVideoFile
                // Only cacheVideoAd stores a local file, so its presence selects the video dialog.
                if (localVideoFile != null) {
                    showVideoDialog(activity, cached.response, localVideoFile)
                    return
                }
                showImageDialog(activity, cached.response)
            }
            AdShowResult.AD_NOT_READY ->
                listener?.onAdFailedToShow(
                    AdError(
                        "AD_NOT_READY",
                        "No loaded ad matches adId '$adId'. Call requestAd() and show() the adId its callback returns.",
                    ))
            AdShowResult.AD_EXPIRED -> {
                synchronized(lock) { cachedAd = null }
                listener?.onAdFailedToShow(AdError("AD_EXPIRED", "Cached ad has expired; call requestAd() again"))
            }
        }
    }

    private fun showImageDialog(activity: Activity, response: AdResponse) {
        // References of a dialog still held are cleared before it is replaced.
        currentDialog?.clearReferences()
        try {
            // lateinit lets the callback compare against its own dialog; the identity checks stop
            // a late dismissal from an older dialog from clearing a newer currentDialog.
            lateinit var dialog: MagnetAdDialogController
            dialog =
                MagnetAdDialogController(
                    activity,
                    response,
                    sdkConfig,
                    requestClient,
                    object : AdCallback {
                        override fun onAdLoaded() {}
                        override fun onAdClicked() { listener?.onAdClicked() }
                        override fun onAdShown() { listener?.onAdShown() }
                        override fun onAdDismissed() {
                            if (currentDialog === dialog) currentDialog = null
                            listener?.onAdDismissed()
                        }
                        override fun onAdFailed(error: AdError) {
                            if (currentDialog === dialog) currentDialog = null
                            listener?.onAdFailedToShow(error)
                        }
                    },
                    false,
                )
            currentDialog = dialog
            MagnetAdManager.registerActiveDialog(dialog)
            dialog.showDialog()
        } catch (e: Exception) {
            currentDialog = null
            Log.e("MagnetAd", e.message.toString(), e)
            listener?.onAdFailedToShow(AdError("SHOW_FAILED", "Failed to show ad: ${e.message}"))
        }
    }

    private fun showVideoDialog(
        activity: Activity,
        response: AdResponse,
        localVideoFile: File,
    ) {
        currentVideoDialog?.release()
        try {
            // Volume is read from the manager when the ad is shown, not when it was loaded.
            val volume = MagnetAdManager.currentVideoVolume()
            lateinit var dialog: VideoAdDialog
            // The box is filled only after the constructor returns, because the dialog does not
            // exist yet when TypedHolder is built.
            val dialogRef = ValueBox()
            dialog =
                VideoAdDialog(
                    activity,
                    response,
                    localVideoFile,
                    sdkConfig,
                    requestClient,
                    TypedHolder(this, dialogRef, 0),
                    volume,
                )
            dialogRef.value = dialog
            currentVideoDialog = dialog
            MagnetAdManager.registerActiveVideoDialog(activity, dialog)
            dialog.show()
        } catch (e: Exception) {
            currentVideoDialog = null
            Log.e("MagnetAd", e.message.toString(), e)
            listener?.onAdFailedToShow(AdError("SHOW_FAILED", "Failed to show ad: ${e.message}"))
        }
    }

    private suspend fun buildAdRequest(context: Context): AdRequest {
        // Signals are collected for every request, and each request carries a new random request
        // id plus a user-agent built from the OS release and device model.
        val signals = DeviceSignals.collect(context)
        return AdRequest(
            UUID.randomUUID().toString(),
            adUnitId,
            signals.deviceId,
            signals.osVersion,
            signals.appVersion,
            signals.screenWidth,
            signals.screenHeight,
            signals.country,
            signals.language,
            signals.connectionType,
            signals.timezone,
            signals.isEmulator,
            signals.isRooted,
            signals.batteryLevel,
            signals.isCharging,
            signals.uptimeSeconds.toLong(),
            "MagnetAd/1.8.0 (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})",
        )
    }

    /**
     * Branches are tested top to bottom, so if one of these exception types extends another, the
     * earlier branch decides the code.
     */
    private fun toAdError(e: Exception): AdError =
        when (e) {
            is NotInitializedException -> AdError("SDK_NOT_INITIALIZED", e.message ?: "")
            is ChainedException -> AdError("NETWORK_ERROR", e.message ?: "")
            is CodedException -> AdError("SERVER_ERROR", "HTTP ${e.code}: ${e.message ?: ""}")
            is ApiException -> AdError("INVALID_RESPONSE", e.message ?: "")
            else -> AdError("UNKNOWN", e.message ?: "Unknown error")
        }

    /**
     * Returns true if [response] has expired relative to [fetchTimeMs].
     *
     * A parseable [AdResponse.adExpiresAt] (ISO-8601, UTC) takes precedence over
     * [AdResponse.adTtlSeconds]. Otherwise, when a TTL is present the expiry is
     * `fetchTimeMs + adTtlSeconds * 1000`. When neither applies the ad never expires.
     */
    private fun isExpired(response: AdResponse, fetchTimeMs: Long): Boolean {
        val expiresAt = response.adExpiresAt
        if (!expiresAt.isNullOrBlank()) {
            // Both patterns are parsed as UTC: a value with milliseconds matches the first, one
            // without them matches the second, and one with an offset such as +03:00 matches
            // neither and falls back to the TTL.
            val formats = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")
            val expiryMs =
                formats.firstNotNullOfOrNull { pattern ->
                    try {
                        SimpleDateFormat(pattern, Locale.US)
                            .apply { timeZone = TimeZone.getTimeZone("UTC") }
                            .parse(expiresAt)
                            ?.time
                    } catch (_: Exception) {
                        null
                    }
                }
            // A parseable absolute expiry wins even when a TTL is also present.
            if (expiryMs != null) return System.currentTimeMillis() >= expiryMs
        }
        val ttlSeconds = response.adTtlSeconds
        // Example: fetched at 1_000_000 ms with a TTL of 300 s, the ad expires at 1_300_000 ms; a
        // non-positive fetch time skips the TTL, and the ad never expires.
        if (ttlSeconds != null && fetchTimeMs > 0) {
            return System.currentTimeMillis() >= fetchTimeMs + ttlSeconds * 1_000L
        }
        return false
    }

    public companion object {
        /**
         * Default timeout for requestAd, 30 000 ms.
         */
        public const val DEFAULT_REQUEST_TIMEOUT_MS: Long = 30_000L
    }
}
