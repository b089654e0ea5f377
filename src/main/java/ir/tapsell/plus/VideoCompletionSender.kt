package ir.tapsell.plus

import android.content.Context
import android.util.Log
import com.obderio.magnetad.internal.model.VideoCompletionRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Delivers rewarded-video [VideoCompletionRequest]s. Deliveries that fail are
 * queued in [VideoCompletionQueue] for a later retry.
 */
internal object VideoCompletionSender {

  /**
   * The empty handler stops an uncaught failure in a job on this scope from reaching the default
   * handler.
   */
  private val scope = createCoroutineScope(
    CoroutineDispatch.newJob() + DefaultDispatcher.a + CoroutineExceptionHandler { _, _ -> }
  )

  /**
   * Sends [request]; on failure it is queued for retry unless the server
   * rejected it.
   */
  suspend fun send(context: Context, sender: MagnetApiClient, request: VideoCompletionRequest, indexId: String) {
    try {
      sender.postVideoCompletion(request, indexId)
    } catch (e: ScanFailedException) {
      // Rejected by the server; not queued.
      Log.e("MagnetAd", "Video completion rejected (HTTP ${e.code}); not queuing for retry", e)
    } catch (e: ConnectionException) {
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
   * request was delivered or the server rejected it ([ScanFailedException]).
   * Returns false when delivery still fails ([ConnectionException]), so the
   * row is kept for the next attempt.
   */
  internal suspend fun retryDeliver(
    sender: MagnetApiClient,
    request: VideoCompletionRequest,
    indexId: String,
  ): Boolean {
    // Only these two exceptions are handled; any other, including cancellation, propagates and
    // neither result is returned.
    return try {
      sender.postVideoCompletion(request, indexId)
      true
    } catch (e: ScanFailedException) {
      // Rejected by the server; drop it.
      Log.e("MagnetAd", "Queued video completion rejected (HTTP ${e.code}); dropping", e)
      true
    } catch (e: ConnectionException) {
      // Still failing; keep it queued.
      Log.e("MagnetAd", "Queued video completion still failing; will retry later", e)
      false
    }
  }

}
