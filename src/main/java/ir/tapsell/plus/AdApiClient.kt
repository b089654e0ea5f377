/*
 * Talks to the ad server over OkHttp: initialize posts a handshake carrying the app id and marks
 * the client ready, and sendVideoCompletion then posts completion events under that id. Both build
 * a request against baseUrl and hand it to withRetry, which reruns execute after network failures
 * and retryable status codes. execute turns OkHttp's callback into a suspending call and maps
 * failures to ChainedException or CodedException, which withRetry sorts into retry or give up.
 * appId and initialized are the shared state, so initialize must succeed before any completion can
 * be sent.
 */
package ir.tapsell.plus

import android.util.Log
import com.obderio.magnetad.AdConfig
import com.obderio.magnetad.MagnetAdManager
import com.obderio.magnetad.internal.model.AdResponse
import com.obderio.magnetad.internal.model.InitResponse
import com.obderio.magnetad.internal.model.VideoCompletionRequest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import kotlin.coroutines.resumeWithException

internal class AdApiClient(@JvmField val baseUrl: String) {

    /**
     * Unknown fields in server replies are skipped rather than failing the decode.
     */
    @JvmField val json = Json { ignoreUnknownKeys = true }

    @JvmField val supervisorJob = SupervisorJob()

    /**
     * The SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * discards uncaught child exceptions instead of passing them on.
     */
    @JvmField val scope = CoroutineScope(
        Dispatchers.IO + supervisorJob + CoroutineName("MagnetAd") + CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * Each phase times out after 15 seconds; the retries in withRetry are separate from OkHttp's
     * own connection retry.
     */
    @JvmField val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15000L, TimeUnit.MILLISECONDS)
        .readTimeout(15000L, TimeUnit.MILLISECONDS)
        .writeTimeout(15000L, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(WrappedInterceptor())
        .build()

    /**
     * Volatile because initialize writes it and other coroutines on IO threads read it.
     */
    @Volatile
    @JvmField var appId: String? = null

    @Volatile
    @JvmField var initialized: Boolean = false

    suspend fun sendVideoCompletion(
        request: VideoCompletionRequest,
        idempotencyKey: String,
    ) {
        // Both checks are needed because initialize sets appId before its request succeeds;
        // initialized becomes true only after a good reply.
        if (!initialized || this.appId == null) {
            throw NotInitializedException()
        }

        val jsonBody = json.encodeToString(VideoCompletionRequest.serializer(), request)
        val requestBody: RequestBody = jsonBody.toRequestBody(JSON_MEDIA_TYPE)

        val httpUrl = baseUrl.toHttpUrl()
        val urlBuilder = httpUrl.newBuilder()
        urlBuilder.addPathSegments("v1/sdk/events/video-completion")
        val url = urlBuilder.build()

        val requestBuilder = Request.Builder()
            .url(url)
            .addHeader("X-SDK-Version", "1.8.0")
            .addHeader("X-App-Id", this.appId!!)
            .addHeader("X-Idempotency-Key", idempotencyKey)
            .post(requestBody)

        val httpRequest = requestBuilder.build()
        // The request is built once, so every retry sends the same idempotency key.
        withRetry<Unit> { this.executeAndClose(httpRequest) }
    }

    /**
     * Runs [block] up to three times, retrying network failures and
     * HTTP 408, 429 and 5xx responses with a doubling delay.
     */
    suspend fun <T> withRetry(block: suspend () -> T): T {
        // With three attempts there are at most two waits, 500 ms and then 1000 ms; a third
        // failure is rethrown without waiting.
        var currentDelay = 500L

        repeat(3) { attempt ->
            try {
                return block()
            } catch (e: WrappedException2) {
                if (attempt == 2) throw e
                // The when has no else branch, so it compiles only while these four types cover
                // every subtype; a new subtype needs a branch here. Exceptions of other types are
                // not caught and leave on the first attempt.
                val isRetryable = when (e) {
                    is ChainedException -> true
                    is CodedException -> {
                        val code = e.code
                        // && binds tighter than ||, so this means 408, 429 or any code from 500 to
                        // 599.
                        code == 408 || code == 429 || code >= 500 && code < 600
                    }
                    is NotInitializedException -> false
                    is ApiException -> false
                }
                if (!isRetryable) throw e
                val logMessage = "Retrying (attempt ${attempt + 1}/3) after ${currentDelay}ms — ${e.message}"

                val config: AdConfig? = MagnetAdManager.getConfig()
                if (config != null && config.debugMode) {
                    Log.d("MagnetAd", logMessage)
                }
                delay(currentDelay)
                currentDelay = currentDelay shl 1
            }
        }
        // Never reached, because the last attempt either returns or rethrows; the throw only
        // satisfies the compiler.
        throw IllegalStateException()
    }

    suspend fun initialize(appId: String) {
        // Thrown before any request, so a blank id is never retried.
        require(!appId.isBlank()) { "appId must not be blank" }
        this.appId = appId

        val httpUrl = baseUrl.toHttpUrl()
        val urlBuilder = httpUrl.newBuilder()
        urlBuilder.addPathSegments("v1/sdk/initialize")
        val url = urlBuilder.build()

        val requestBuilder = Request.Builder()
            .url(url)
            .addHeader("X-App-Id", appId)
            .addHeader("X-SDK-Version", "1.8.0")
            .post(byteArrayOf().toRequestBody(null, 0, 0))

        val request = requestBuilder.build()
        // The decoded InitResponse is dropped; the call only checks that the reply parses. A body
        // that fails to parse throws out of the block and is not retried.
        withRetry<InitResponse> {
            this.execute(request).use { response ->
                json.decodeFromString(InitResponse.serializer(), response.body!!.string())
            }
        }
        this.initialized = true
    }

    /** initialize() as a yes/no answer for MagnetAdManager. */
    suspend fun handshake(appId: String): Boolean = try {
        initialize(appId)
        true
    } catch (e: Exception) {
        Log.e("MagnetAd", "Handshake failed: ${e.message}", e)
        false
    }

    suspend fun sendAdRequest(request: Request): AdResponse = ApiRequestLambda(0, this, request).run() as AdResponse

    /**
     * Returns the response open on 2xx, so the caller must close it, as initialize does with use
     * and executeAndClose does with close.
     */
    suspend fun execute(request: Request): Response {
        return try {
            suspendCancellableCoroutine<Response> { continuation ->
                val call: Call = okHttpClient.newCall(request)

                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        continuation.resumeWithException(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        continuation.resume(response)
                    }
                })

                // Cancelling the waiting coroutine cancels the HTTP call too.
                continuation.invokeOnCancellation {
                    call.cancel()
                }
            }
        } catch (e: IOException) {
            // Network failures become ChainedException, which withRetry always retries.
            throw ChainedException("Network request failed: ${request.url}", e)
        }.let { response ->
            if (response.isSuccessful) {
                response
            } else {
                val errorBody = response.body
                // The error body is read and thrown away before close; the exception carries only
                // the status code.
                errorBody?.string()
                response.close()
                throw CodedException(
                    "HTTP ${response.code} for ${request.url}",
                    response.code
                )
            }
        }
    }

    suspend fun executeAndClose(request: Request) {
        execute(request).close()
    }

    companion object {
        // Base URL normalized to end with a slash.
        /** The ad server; the app points it at its server setting before initialize. */
        @JvmField var BASE_URL: String =
            if (!"https://gateway.adservice.example".endsWith("/")) "https://gateway.adservice.example/"
            else "https://gateway.adservice.example"

        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
