/*
 * Runs one of several ad background tasks, chosen by an integer task type, and casts the two
 * stored arguments to the types that task needs. Type 3 retries queued video completions, 4
 * preloads an image into ImageCache, and 5 fetches an interstitial with the default timeout. Type
 * 6 sends a click request, and every other type sends an impression. Both tracking paths log and
 * swallow failures, but they rethrow cancellation.
 */
package ir.tapsell.plus

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.obderio.magnetad.InterstitialAd
import com.obderio.magnetad.internal.model.ImpressionRequest
import java.io.IOException
import java.util.concurrent.CancellationException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class AdTaskSuspendLambda(
    private val taskType: Int,
    private val input: Any?,
    private val payload: Any?
) {
    /** The Java callers' form: (input, payload, continuation, kind). */
    constructor(input: Any?, payload: Any?, continuation: Any?, kind: Byte) : this(kind.toInt(), input, payload)

    // value is the lambda argument: the producer scope, collector or emitted element for tasks 0-2
    @Suppress("UNCHECKED_CAST")
    suspend fun run(value: Any?): Any? = when (taskType) {
        // Types 3 to 6 each pick one task, and any other value falls through to impression
        // tracking. If input or payload does not match the chosen task, the cast throws
        // ClassCastException.
        3 -> {
            VideoCompletionQueue.retryPendingCompletions(
                input as Context,
                DeliverCompletionCoroutine(payload as AdApiClient)
            )
            // This makes the task's result Unit, whatever retryPendingCompletions returns.
            Unit
        }
        4 -> fetchImage(input as Application, payload as String)
        5 -> (input as InterstitialAd).fetchAdWithTimeout(payload as Context, InterstitialAd.DEFAULT_REQUEST_TIMEOUT_MS)
        6 -> trackClick(input as String, payload as AdApiClient)
        else -> trackImpression(input as AdApiClient, payload as ImpressionRequest)
    }

    /**
     * If the key is already in the memory cache, this returns success without a download.
     * Otherwise it passes the screen's pixel size to ImageCache.fetch and turns a null bitmap into
     * a failed Result rather than throwing.
     */
    private suspend fun fetchImage(app: Application, url: String): Result<Unit> {
        // This is called on every fetch, so the cache is set up before keyOf and memoryCache are
        // read.
        ImageCache.init(app, 50)
        val key = ImageCache.keyOf(url)
        if (ImageCache.memoryCache.get(key) != null) return Result.success(Unit)
        val dm = app.resources.displayMetrics
        val bitmap: Bitmap? = ImageCache.fetch(url, key, dm.widthPixels, dm.heightPixels)
        if (bitmap == null) return Result.failure(IOException("Failed to fetch/decode ad image: $url"))
        return Result.success(Unit)
    }

    /**
     * A malformed URL, a network error and a retry that runs out all end in the log, so a failed
     * click never reaches the caller.
     */
    private suspend fun trackClick(url: String, client: AdApiClient) {
        try {
            val request = Request.Builder().url(url).get().build()
            client.withRetry { client.executeAndClose(request) }
        } catch (e: CancellationException) {
            // This is caught before the generic handler, so cancellation still stops the caller
            // and is not logged as a tracking failure.
            throw e
        } catch (e: Exception) {
            Log.e("MagnetAd", "Click tracking failed for $url", e)
        }
    }

    private suspend fun trackImpression(client: AdApiClient, impression: ImpressionRequest) {
        try {
            val body = client.json.encodeToString(ImpressionRequest.serializer(), impression)
                .toRequestBody(AdApiClient.JSON_MEDIA_TYPE)
            // The path segments are appended to the base URL's path, so a base path of /api
            // becomes /api/v1/sdk/events/impression.
            val request = Request.Builder()
                .url(client.baseUrl.toHttpUrl().newBuilder()
                    .addPathSegments("v1/sdk/events/impression").build())
                .addHeader("X-SDK-Version", "1.8.0")
                .addHeader("X-App-Id", client.appId!!)
                .post(body)
                .build()
            client.withRetry { client.executeAndClose(request) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("MagnetAd", "Impression tracking failed", e)
        }
    }
}
