package ir.tapsell.plus

import android.util.Log
import com.obderio.magnetad.AdConfig
import com.obderio.magnetad.MagnetAdManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Initializes the network client with the configured app id, records whether that succeeded,
 * and then dispatches all pending init callbacks.
 *
 * Failure to initialize the network layer is logged and does not propagate.
 */
class NetworkInitializer(
    private val service: ValueBox<MagnetApiClient>,
    private val adConfig: AdConfig,
) {
    suspend operator fun invoke() {
        var success = false
        try {
            service.value.initialize(adConfig.appId)
            if (MagnetAdManager.getConfig()?.debugMode == true) Log.d("MagnetAd", "Network client initialized")
            success = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("MagnetAd", "Failed to initialize network client: ${e.message}", e)
        }

        // Snapshot and drain the pending callbacks under the lock.
        val callbacks = synchronized(MagnetAdManager.initLock) {
            // The flag and the drained list are set under one lock, so each pending callback is
            // taken exactly once.
            MagnetAdManager.handshakeSucceeded = success
            MagnetAdManager.pendingInitCallbacks.toList().also { MagnetAdManager.pendingInitCallbacks.clear() }
        }
        // Callbacks run on the main thread after the lock is released, with the recorded outcome.
        withContext(Dispatchers.Main, PendingCallbacksDispatch(callbacks, success, null))
    }
}
