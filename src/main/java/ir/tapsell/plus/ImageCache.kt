package ir.tapsell.plus

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The MagnetAd image cache: ad images fetched once, decoded to the screen size and kept in memory
 * (at most cacheSizeMb, each image at most 10 MiB).
 */
object ImageCache {
    private const val MAX_IMAGE_BYTES = 10L * 1024 * 1024

    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmField var memoryCache = LruCache<String, Bitmap>(50 * 1024)
    @JvmField val inFlight = ConcurrentHashMap<String, Deferred<Bitmap?>>()
    @Volatile private var client: OkHttpClient? = null

    /** Sizes the memory cache (in KiB) on first use. */
    @JvmStatic
    fun init(context: Context, cacheSizeMb: Int) {
        if (client != null) return
        synchronized(this) {
            if (client != null) return
            memoryCache = object : LruCache<String, Bitmap>(cacheSizeMb.coerceAtLeast(1) * 1024) {
                override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
            }
            client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
        }
    }

    @JvmStatic
    fun keyOf(url: String): String =
        MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Preloads the image at url (AdTaskSuspendLambda kind 4). */
    @Suppress("UNCHECKED_CAST")
    suspend fun load(app: Application, url: String): Result<Unit> =
        AdTaskSuspendLambda(4, app, url).run(null) as Result<Unit>

    /** The image from memory or the network; throws when it cannot be had. */
    suspend fun load(url: String, key: String, reqWidth: Int?, reqHeight: Int?): Bitmap =
        memoryCache.get(key) ?: fetch(url, key, reqWidth ?: 0, reqHeight ?: 0)
        ?: throw IOException("Failed to fetch/decode ad image: $url")

    /** Downloads and decodes the image (sampled down to about reqWidth x reqHeight) into the memory cache. */
    suspend fun fetch(url: String, key: String, reqWidth: Int, reqHeight: Int): Bitmap? = withContext(Dispatchers.IO) {
        val http = client ?: OkHttpClient()
        val bytes = http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return@withContext null
            val body = response.body
            if (body.contentLength() > MAX_IMAGE_BYTES) return@withContext null
            body.bytes()
        }
        if (bytes.size > MAX_IMAGE_BYTES) return@withContext null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        while (reqWidth > 0 && reqHeight > 0 && bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) sample *= 2
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
        if (bitmap != null) memoryCache.put(key, bitmap)
        bitmap
    }

    @JvmStatic
    fun shutdown() {
        memoryCache.evictAll()
        inFlight.clear()
    }
}
