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

/**
 * Runs one of several suspend bodies chosen by taskType. Each branch casts input, payload or value
 * to its own types, so a mismatched combination throws ClassCastException.
 */
internal class AdTaskSuspendLambda(
    private val taskType: Int,
    private val input: Any?,
    private val payload: Any?
) {
    // value is the lambda argument: the producer scope, collector or emitted element for tasks 0-2
    @Suppress("UNCHECKED_CAST")
    suspend fun run(value: Any?): Any? = when (taskType) {
        0 -> {
            (payload as ChannelFlow<Any?>).collectTo(value as ProducerScope<Any?>)
            Unit
        }
        1 -> {
            (payload as ChannelFlowOperator<Any?, Any?>).flow.collect(value as FlowCollector<Any?>)
            Unit
        }
        2 -> {
            (payload as FlowCollector<Any?>).emit(value)
            Unit
        }
        3 -> {
            VideoCompletionQueue.retryPendingCompletions(
                input as Context,
                DeliverCompletionCoroutine(payload as ApiClient, null)
            )
            Unit
        }
        // Returns a Result rather than throwing, so callers must check it for failure.
        4 -> fetchImage(input as Application, payload as String)
        5 -> (input as InterstitialAd).fetchAd(payload as Context)
        6 -> trackClick(input as String, payload as ApiClient)
        else -> trackImpression(input as ApiClient, payload as ImpressionRequest)
    }

    private suspend fun fetchImage(app: Application, url: String): Result<Unit> {
        ImageCache.applyFilter(app, 50)
        val key = ImageCache.sigmoid(url)
        // An image already in the pool counts as success, so nothing is fetched again.
        if (ImageCache.pool[key] != null) return Result.success(Unit)
        val dm = app.resources.displayMetrics
        val bitmap: Bitmap? = ImageCache.convertToSortedList(url, key, dm.widthPixels, dm.heightPixels)
        if (bitmap == null) return Result.failure(IOException("Failed to fetch/decode ad image: $url"))
        return Result.success(Unit)
    }

    private suspend fun trackClick(url: String, client: ApiClient) {
        try {
            val request = Request.Builder().url(url).get().build()
            client.withRetry(TrackingRequestLambda(client, request, null, 0))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("MagnetAd", "Click tracking failed for $url", e)
        }
    }

    private suspend fun trackImpression(client: ApiClient, impression: ImpressionRequest) {
        try {
            val body = client.jsonConfig.encode(ImpressionRequest.serializer(), impression)
                .toRequestBody(ApiClient.JSON_MEDIA_TYPE)
            val request = Request.Builder()
                .url(client.baseUrl.toHttpUrl().newBuilder()
                    .addPathSegments("v1/sdk/events/impression").build())
                .addHeader("X-SDK-Version", "1.8.0")
                .addHeader("X-App-Id", client.appId!!)
                .post(body)
                .build()
            client.withRetry(TrackingRequestLambda(client, request, null, 1))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("MagnetAd", "Impression tracking failed", e)
        }
    }
}
