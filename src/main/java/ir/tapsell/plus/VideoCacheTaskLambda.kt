package ir.tapsell.plus

import android.app.Application
import java.io.File
import java.io.IOException
import okhttp3.Request

/** Kind 1: the video at url from the disk cache, downloaded there first when missing. */
internal class VideoCacheTaskLambda(
    private val kind: Int,
    private val application: Application,
    private val url: String,
) {
    suspend fun run(scope: Any?): Any? = try {
        VideoCacheManager.init(application, 100)
        val target = File(VideoCacheManager.cacheDir, ImageCache.keyOf(url) + ".video")
        if (!target.isFile || target.length() == 0L) {
            VideoCacheManager.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} while downloading video: $url")
                val temp = File.createTempFile("video_", ".tmp", VideoCacheManager.cacheDir)
                try {
                    VideoCacheManager.saveStream(temp, response.body.byteStream())
                    if (!temp.renameTo(target)) throw IOException("Cannot store video $target")
                } finally {
                    temp.delete()
                }
            }
        }
        Result.success(target)
    } catch (e: Exception) {
        Result.failure<File>(e)
    }
}
