package ir.tapsell.plus

import android.content.Context
import com.obderio.magnetad.MagnetAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Before an ad request: the client's handshake if it has not succeeded yet, then the video
 * completions that wait in the offline queue (AdTaskSuspendLambda kind 3).
 */
internal object SdkInitializer {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun initialize(context: Context, client: AdApiClient) {
        if (!client.initialized && !client.handshake(MagnetAdManager.getAppId())) return
        AdTaskSuspendLambda(3, context, client).run(null)
    }
}
