/*
 * Keeps process-wide state for a disk cache of video ad assets: the cache directory, an OkHttp
 * client, a size limit and a map of deferred downloads. init must run before cacheDir or client is
 * read. It sets them once, under a lock, with a double check, and shutdown undoes that so init can
 * run again. Loading runs VideoCacheTaskLambda on the IO dispatcher, and saveStream refuses any
 * stream over 100 MB.
 */
package ir.tapsell.plus

import android.app.Application
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Manages local caching of video ad assets to disk.
 */
internal object VideoCacheManager {

    /**
     * SupervisorJob stops one failed child from cancelling the others, and the empty handler drops
     * uncaught failures.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    val cacheMap = ConcurrentHashMap<String, Deferred<Unit?>>()
    private val lock = Any()

    @Volatile var initialized = false
    lateinit var cacheDir: File
    lateinit var client: OkHttpClient
    @Volatile var maxCacheBytes: Long = 100L * 1024 * 1024

    private const val MAX_FILE_SIZE_BYTES: Long = 100L * 1024 * 1024

    fun init(application: Application, maxSizeMB: Int) {
        if (initialized) return
        synchronized(lock) {
            // The second check stops two callers that raced past the first one from both building
            // a client.
            if (initialized) return
            cacheDir = File(application.applicationContext.cacheDir, "magnet_video_cache").apply { mkdirs() }
            // Sizes below 1 MB are raised to 1, so 0 gives 1,048,576 bytes and 50 gives
            // 52,428,800.
            maxCacheBytes = maxSizeMB.coerceAtLeast(1).toLong() * 1024 * 1024
            
            client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
            // This is set last, so a thread that passes the unlocked check sees cacheDir and
            // client already assigned.
            initialized = true
        }
    }

    /**
     * Gets or downloads a video asset on the IO dispatcher.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadCachedAsset(application: Application, url: String): Result<File> {
        return withContext(Dispatchers.IO) {
            VideoCacheTaskLambda(1, application, url).run(this) as Result<File>
        }
    }

    @Throws(IOException::class)
    fun saveStream(file: File, inputStream: InputStream) {
        FileOutputStream(file).use { fos ->
            val buffer = ByteArray(8192)
            var total = 0L
            var bytesRead: Int
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                total += bytesRead
                // The total is checked before the write, so the chunk that crosses the limit is
                // never written. The partial file is closed by use but is not deleted.
                if (total > MAX_FILE_SIZE_BYTES) {
                    throw IOException("Video exceeds max allowed size of $MAX_FILE_SIZE_BYTES bytes")
                }
                fos.write(buffer, 0, bytesRead)
            }
        }
    }

    /**
     * Cancels pending calls, shuts down the client's executor, evicts its connections and clears the cache map.
     */
    fun shutdown() {
        synchronized(lock) {
            // This returns early when nothing is set up, because reading the lateinit client would
            // throw.
            if (!initialized) return
            client.dispatcher.cancelAll()
            client.dispatcher.executorService.shutdown()
            client.connectionPool.evictAll()
            cacheMap.clear()
            initialized = false
        }
    }
}
