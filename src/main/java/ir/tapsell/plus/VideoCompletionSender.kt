package ir.tapsell.plus

import android.content.Context
import android.util.Log
import com.obderio.magnetad.internal.model.VideoCompletionRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Delivers rewarded-video [VideoCompletionRequest]s. Deliveries that fail are
 * queued in [VideoCompletionQueue] for a later retry.
 */
internal object VideoCompletionSender {

  /**
   * The empty handler stops an uncaught failure in a job on this scope from reaching the default
   * handler.
   */
  @JvmField val scope = CoroutineScope(
    SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }
  )

  /**
   * Sends [request]; on failure it is queued for retry unless the server
   * rejected it.
   */
  suspend fun send(context: Context, sender: AdApiClient, request: VideoCompletionRequest, indexId: String) {
    try {
      sender.sendVideoCompletion(request, indexId)
    } catch (e: CodedException) {
      // Rejected by the server; not queued.
      Log.e("MagnetAd", "Video completion rejected (HTTP ${e.code}); not queuing for retry", e)
    } catch (e: ChainedException) {
      // Delivery failed; queue it for a later retry.
      Log.e("MagnetAd", "Video completion delivery failed; queuing for retry", e)
      VideoCompletionQueue.persistCompletion(context, request, indexId)
    } catch (e: CancellationException) {
      // Must stay ahead of the generic catch, or a cancelled send would be queued as a failed
      // delivery.
      throw e
    } catch (e: Exception) {
      // Any other failure is queued as well, so only a server rejection drops the request.
      Log.e("MagnetAd", "Video completion delivery failed unexpectedly; queuing for retry", e)
      VideoCompletionQueue.persistCompletion(context, request, indexId)
    }
  }

  /**
   * Retries a queued request. Returns true when the row can be removed: the
   * request was delivered or the server rejected it ([CodedException]).
   * Returns false when delivery still fails ([ChainedException]), so the
   * row is kept for the next attempt.
   */
  internal suspend fun retryDeliver(
    sender: AdApiClient,
    request: VideoCompletionRequest,
    indexId: String,
  ): Boolean {
    // Only these two exceptions are handled; any other, including cancellation, propagates and
    // neither result is returned.
    return try {
      sender.sendVideoCompletion(request, indexId)
      true
    } catch (e: CodedException) {
      // Rejected by the server; drop it.
      Log.e("MagnetAd", "Queued video completion rejected (HTTP ${e.code}); dropping", e)
      true
    } catch (e: ChainedException) {
      // Still failing; keep it queued.
      Log.e("MagnetAd", "Queued video completion still failing; will retry later", e)
      false
    }
  }

}
