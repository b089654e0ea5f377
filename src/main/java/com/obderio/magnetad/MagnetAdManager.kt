package com.obderio.magnetad

import android.app.Activity
import android.app.Application
import android.provider.Settings
import com.obderio.magnetad.internal.model.AdResponse
import ir.tapsell.plus.AdApiClient
import ir.tapsell.plus.AdCallback
import ir.tapsell.plus.ImageCache
import ir.tapsell.plus.VideoAdDialog
import ir.tapsell.plus.MagnetAdClickHandler
import ir.tapsell.plus.MagnetAdLifecycleCallbacks
import ir.tapsell.plus.VideoCacheManager
import ir.tapsell.plus.MagnetAdDialogController
import ir.tapsell.plus.MainThreadRunner
import ir.tapsell.plus.SavedDialogState
import ir.tapsell.plus.VolumeAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The main entry point for the MagnetAd SDK.
 *
 * Initialize this in your Application class before attempting to load any ads.
 */
object MagnetAdManager {

    private const val KEY_STORES = "magnet_ad_stores"
    private const val KEY_PACKAGE_NAME = "magnet_ad_package_name"
    private const val KEY_TRACKER_CLICK_URL = "magnet_ad_tracker_click_url"
    /**
     * 5 × 60,000 = 300,000 ms.
     */
    private const val DIALOG_STATE_TTL_MS = 5 * 60_000L // 5 min
    private const val KEY_CLICK_URL = "magnet_ad_click_url"
    private const val KEY_WAS_SHOWING = "magnet_ad_was_showing"
    private const val KEY_IMAGE_URL = "magnet_ad_image_url"
    private const val KEY_TTL = "magnet_ad_ttl"
    private const val KEY_FETCH_TIME = "magnet_ad_fetch_time"
    private const val KEY_IMPRESSION_SENT = "magnet_ad_impression_sent"

    /**
     * Guards handshakeSucceeded, handshakeJob and pendingInitCallbacks.
     */
    val initLock = Object()

    /** Parent job of the manager's coroutines; its children are cancelled on shutdown. */
    private val supervisorJob = SupervisorJob()

    // Internal State
    /** Indicates whether the SDK has been initialized. */
    @JvmStatic
    @Volatile var isInitialized = false
        private set

    /**
     * Indicates whether the user has muted video audio.
     */
    @Volatile private var videoMuted = false

    /**
     * The user-configured video volume level (0.0 to 1.0).
     * This is preserved when mute is toggled and restored when unmuted.
     * Applied initially via AdConfig.videoVolume during initialization.
     */
    @JvmField
    @Volatile var videoVolume: Float = 1.0f

    /** Computes the effective volume based on current mute state: 0.0 when muted, configured volume otherwise. */
    fun currentVideoVolume(): Float = if (videoMuted) 0f else videoVolume

    /** Represents the currently active interstitial or full-screen ad dialog. */
    @JvmField var activeDialog: MagnetAdDialogController? = null

    @Volatile private var appId: String = ""
    @Volatile private var appContext: Application? = null
    @Volatile private var config: AdConfig? = null
    @Volatile private var networkClient: AdApiClient? = null
    @Volatile private var adClickHandler: MagnetAdClickHandler? = null

    // Coroutine Scopes & Dispatchers
    private val managerScope = CoroutineScope(Dispatchers.Default + supervisorJob)
    private var handshakeJob: Job? = null
    @Volatile var handshakeSucceeded: Boolean = false
    /**
     * Not thread-safe by itself; it is only touched while holding initLock.
     */
    val pendingInitCallbacks: MutableList<(Boolean) -> Unit> = mutableListOf()

    // Dialog State for Recreation
    @JvmField var savedDialogState: SavedDialogState? = null
    @JvmField var dialogActivityClass: String? = null
    @JvmField var awaitingRestore: Boolean = false

    // Video Dialog State
    @JvmField var activeVideoDialog: VideoAdDialog? = null
    @JvmField var videoDialogActivityClass: String? = null

    private val activityLifecycleCallbacks = MagnetAdLifecycleCallbacks()

    /**
     * Only logs; callers carry on and rely on their own null checks.
     */
    private fun checkInitialized() {
        if (!isInitialized) {
            android.util.Log.e("MagnetAd", "MagnetAd SDK is not initialized. Call MagnetAdManager.initialize() first.")
        }
    }

    /**
     * Returns an [InterstitialAd] instance for the given placement ID.
     *
     * Call [InterstitialAd.load] on the result to fetch and cache an ad
     * before displaying it with [InterstitialAd.show].
     *
     * @param placementId The placement ID to load ads from.
     * @return An [InterstitialAd], or `null` if the SDK is not initialized.
     */
    @JvmStatic
    fun getInterstitialAd(placementId: String): InterstitialAd? {
        checkInitialized()
        if (placementId.isBlank()) {
            android.util.Log.w("MagnetAd", "Placement ID cannot be blank")
            return null
        }
        val client = networkClient ?: run {
            android.util.Log.e("MagnetAd", "NetworkClient not available; call initialize() first")
            return null
        }
        val handler = adClickHandler ?: run {
            android.util.Log.e("MagnetAd", "AdClickHandler not available; call initialize() first")
            return null
        }
        return InterstitialAd(placementId, client, handler)
    }

    /**
     * Clears all cached ad images and videos from disk and memory.
     */
    @JvmStatic
    fun clearCache() {
        checkInitialized()
        try {
            ImageCache.memoryCache.evictAll()
            ImageCache.inFlight.clear()
            try {
                // Separate try so a failure deleting files does not skip clearing sd1.h.
                VideoCacheManager.cacheDir.listFiles()?.forEach { it.delete() }
            } catch (e: Exception) {
                android.util.Log.e("MagnetAd", "Error clearing video cache", e)
            }
            VideoCacheManager.cacheMap.clear()
            if (getConfig()?.debugMode == true) {
                android.util.Log.d("MagnetAd", "Cache cleared")
            }
        } catch (e: Exception) {
            android.util.Log.e("MagnetAd", "Failed to clear cache: ${e.message}", e)
        }
    }

    /**
     * Returns the currently configured SDK parameters.
     */
    @JvmStatic
    fun getConfig(): AdConfig? = config

    /**
     * Returns the SDK version string (e.g. "1.8.0").
     */
    @JvmStatic
    fun getSDKVersion(): String = "1.8.0"

    /** Returns the configured video volume level (0.0 to 1.0). */
    @JvmStatic
    fun getVideoVolume(): Float = videoVolume

    /**
     * Initializes the MagnetAd SDK asynchronously.
     *
     * The provided [callback] is invoked once the initialization handshake completes.
     *
     * @param context The Application context.
     * @param config The SDK configuration.
     * @param callback Invoked after initialization completes with `true` if it succeeded, `false` otherwise.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(context: Application, config: AdConfig, callback: ((Boolean) -> Unit)? = null) {
        // All init state is read and written under initLock, so concurrent calls either join the
        // running handshake or start exactly one new one.
        synchronized(initLock) {
            if (handshakeSucceeded) {
                if (getConfig()?.debugMode == true) android.util.Log.d("MagnetAd", "AdManager already initialized. Ignoring duplicate call.")
                // Once a handshake has succeeded, later calls only report success; the new config
                // is ignored.
                callback?.invoke(true)
                return
            }

            // The callback is queued before the in-progress check, so a caller arriving
            // mid-handshake still gets that handshake's result.
            if (callback != null) {
                pendingInitCallbacks.add(callback)
            }

            if (handshakeJob?.isActive == true) {
                if (getConfig()?.debugMode == true) android.util.Log.d("MagnetAd", "MagnetAd handshake already in progress; queued callback")
                return
            }

            // Initialized but not yet handshaken (an earlier handshake failed): only config and
            // appId are replaced, so clients, caches and lifecycle callbacks are not created or
            // registered twice, and videoVolume keeps its first value.
            if (isInitialized) {
                this.config = config
                this.appId = config.appId
            } else {
                this.appContext = context
                this.config = config
                this.appId = config.appId
                this.videoVolume = config.videoVolume.coerceIn(0f, 1f)
                networkClient = AdApiClient(AdApiClient.BASE_URL)
                adClickHandler = MagnetAdClickHandler(networkClient!!)
                // Registered only on first init; shutdown unregisters it.
                context.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
                ImageCache.init(context, config.cacheSizeMb)
                VideoCacheManager.init(context, config.cacheSizeMb)
                isInitialized = true
            }

            val client = networkClient ?: throw IllegalStateException("NetworkClient not available; call initialize() first")
            if (getConfig()?.debugMode == true) android.util.Log.d("MagnetAd", "MagnetAd SDK core initialized; network handshake in progress")

            handshakeJob = managerScope.launch {
                // Uses the appId passed to this call, not a later replacement.
                val success = client.handshake(config.appId)
                synchronized(initLock) {
                    handshakeSucceeded = success
                    handshakeJob = null
                    // The queue is copied and cleared before callbacks run. A callback that calls
                    // initialize again after a failure starts a new handshake, and its own
                    // callback stays queued for that one instead of being cleared.
                    val pending = pendingInitCallbacks.toList()
                    pendingInitCallbacks.clear()
                    // Callbacks run on a Dispatchers.Default thread while holding initLock.
                    pending.forEach { it(success) }
                }
            }
        }
    }

    /**
     * Returns the cached application Context.
     */
    internal fun getAppContext(): Application? {
        checkInitialized()
        return appContext ?: run {
            android.util.Log.e("MagnetAd", "SDK not initialized")
            return null
        }
    }

    /** Returns the application ID used for ad requests and tracking. */
    internal fun getAppId(): String {
        checkInitialized()
        return appId
    }

    /**
     * Fetches the stable device fingerprint (Android ID).
     */
    internal fun getDeviceFingerprint(): String {
        // Returns "unknown" before initialization, when the ID is null, or if the lookup throws.
        val ctx = appContext ?: return "unknown"

        return try {
            Settings.Secure.getString(
                ctx.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: "unknown"
        } catch (e: Exception) {
            "unknown"
        }
    }

    /**
     * Trims the media cache based on the reported memory level.
     *
     * Call from your Application's [android.content.ComponentCallbacks2.onTrimMemory].
     *
     * @param level One of the TRIM_MEMORY_* constants from [android.content.ComponentCallbacks2].
     */
    @JvmStatic
    fun onTrimMemory(level: Int) {
        // Does not require initialization.
        val cache = ImageCache.memoryCache
        when {
            // The higher threshold must be checked first. Levels at or above TRIM_MEMORY_MODERATE
            // empty the cache. Levels from TRIM_MEMORY_RUNNING_LOW up to just below it halve the
            // cache, e.g. a max size of 50 trims to 25. Lower levels do nothing.
            level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                cache.evictAll()
            }
            level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                cache.trimToSize(cache.maxSize() / 2)
            }
        }
    }

    /**
     * Restores a previously displayed ad dialog after an activity recreation.
     */
    fun restoreDialog(activity: Activity, state: SavedDialogState) {
        val client = networkClient
        val handler = adClickHandler

        // The saved state is dropped so the restore is not attempted again.
        if (client == null || handler == null) {
            android.util.Log.e("MagnetAd", "Cannot restore ad dialog: SDK not fully initialized")
            savedDialogState = null
            dialogActivityClass = null
            return
        }

        val response = AdResponse(
            state.imageUrl,
            state.clickUrl,
            state.trackerClickUrl,
            state.stores,
            state.packageName
        )

        val controller = MagnetAdDialogController(
            activity, response, client, handler,
            object : AdCallback {
                // The restored dialog's callbacks keep the saved state (UtilityHolder's AdCallback role).
                override fun onAdLoaded() { savedDialogState = savedDialogState?.let { SavedDialogState.copy(it, 479) } }
                override fun onAdShown() {}
                override fun onAdClicked() {
                    savedDialogState = null
                    dialogActivityClass = null
                    activeDialog = null
                }
                override fun onAdDismissed() { savedDialogState = SavedDialogState.copy(state, 495) }
                override fun onAdFailed(error: AdError) {
                    savedDialogState = null
                    dialogActivityClass = null
                    activeDialog = null
                }
            }, state.impressionSent
        )
        registerActiveDialog(controller)
        controller.showDialog()
    }

    /** Returns whether video ad audio is muted. */
    @JvmStatic
    fun isVideoMuted(): Boolean = videoMuted

    /**
     * Mutes or unmutes all video ad playback.
     */
    @JvmStatic
    fun setVideoMuted(muted: Boolean) {
        videoMuted = muted
        MainThreadRunner.runOnMainThread(VolumeAction.CURRENT_VOLUME)
    }

    /**
     * Sets the video volume level for ad playback.
     */
    @JvmStatic
    fun setVideoVolume(volume: Float) {
        // Clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
        videoVolume = volume.coerceIn(0f, 1f)
        // While muted only the stored level changes; it reaches the player on unmute through
        // currentVideoVolume().
        if (!videoMuted) {
            MainThreadRunner.runOnMainThread(VolumeAction.CONFIGURED_VOLUME)
        }
    }

    /**
     * Releases all SDK resources. Call when the SDK is no longer in use.
     */
    @JvmStatic
    fun shutdown() {
        if (!isInitialized) return
        try {
            // 1. Dialog & Activity references
            savedDialogState = null
            dialogActivityClass = null
            awaitingRestore = false
            activeDialog = null

            activeVideoDialog = null
            videoDialogActivityClass = null

            // 2. Unregister lifecycle callbacks
            appContext?.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)

            // 3. Cancel coroutines
            supervisorJob.cancelChildren()

            // 4. Release network resources
            networkClient?.let { client ->
                client.supervisorJob.cancel()
                client.okHttpClient.dispatcher.cancelAll()
                client.okHttpClient.dispatcher.executorService.shutdown()
                client.okHttpClient.connectionPool.evictAll()
            }
            networkClient = null
            adClickHandler = null

            // 5. Release caches
            ImageCache.shutdown()
            VideoCacheManager.shutdown()

            // isInitialized is reset before the handshake state is cleared under initLock.
            isInitialized = false

            // 6. Reset handshake state and drop queued init callbacks
            synchronized(initLock) {
                handshakeJob = null
                handshakeSucceeded = false
                pendingInitCallbacks.clear()
            }

            if (getConfig()?.debugMode == true) android.util.Log.d("MagnetAd", "MagnetAd SDK shutdown complete")
        } catch (e: Exception) {
            android.util.Log.e("MagnetAd", "Error during SDK shutdown: ${e.message}", e)
        }
    }

    // --- Dialog lifecycle ---

    /** Tracks the given dialog as the active one. */
    internal fun registerActiveDialog(controller: MagnetAdDialogController) {
        activeDialog = controller
    }

    /** Saves the shown dialog's state so it can be restored after an activity recreation. */
    internal fun onDialogShown(activity: Activity, response: AdResponse) {
        // Records the dialog's time-to-live (5 × 60,000 = 300,000 ms) with the current time as its
        // start. A null asset URL becomes "" and null stores become an empty list, and the
        // impression starts as not sent.
        savedDialogState = SavedDialogState(
            response.assetUrl ?: "",
            response.clickUrl,
            DIALOG_STATE_TTL_MS,
            System.currentTimeMillis(),
            false,
            response.stores ?: emptyList<Any?>(),
            response.packageName,
            response.trackerClickUrl
        )
        dialogActivityClass = activity.javaClass.name
    }

    /** Clears the saved dialog state once the dialog is dismissed. */
    internal fun onDialogDismissed() {
        savedDialogState = null
        dialogActivityClass = null
        awaitingRestore = false
        activeDialog = null
    }

    /** Drops the given dialog if it is the active one and failed to show. */
    internal fun onDialogFailedToShow(controller: MagnetAdDialogController) {
        // Identity check so a stale controller cannot clear a newer active dialog.
        if (activeDialog === controller) {
            activeDialog = null
        }
    }

    /** Marks the impression of the saved dialog as sent. */
    internal fun onImpressionSent() {
        // Does nothing when no dialog state is saved.
        savedDialogState = savedDialogState?.let { SavedDialogState.copy(it, 0) }
    }

    /** Tracks the given video dialog as the active one. */
    internal fun registerActiveVideoDialog(activity: Activity, video: VideoAdDialog) {
        activeVideoDialog = video
        videoDialogActivityClass = activity.javaClass.name
    }

    /** Drops the given video dialog if it is the active one. */
    fun onVideoDialogClosed(video: VideoAdDialog) {
        // Identity check so closing an older video dialog does not clear a newer one.
        if (activeVideoDialog === video) {
            activeVideoDialog = null
            videoDialogActivityClass = null
        }
    }
}
