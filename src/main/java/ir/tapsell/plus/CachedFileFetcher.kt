/*
 * Runs one of two suspending bodies, picked by `variant`, and can stop part-way and be re-entered
 * later. Variant 0 starts a producer coroutine that fills a channel from a ChannelFlow, and
 * forwards everything in it to a FlowCollector. Variant 1 maps a link to a file in the video cache
 * directory. It returns the file at once when the file is already on disk. Otherwise it joins one
 * shared download per key through VideoCacheManager.pendingDownloads. The `started` flag and
 * `savedState` carry progress across a suspension: create or invoke builds a fresh instance, and
 * each call to invokeSuspend either starts the work or resumes it with the awaited result.
 */
package ir.tapsell.plus

import android.app.Application
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException

// Variant 0 collects a channel flow; any other variant fetches a file through the download cache.
class CachedFileFetcher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    completion: Continuation<*>?,
    @JvmField val variant: Byte,
) : SuspendLambda(2, completion), BinaryFunction {

    /**
     * False on the first entry into invokeSuspend. It is set to true just before the call that can
     * suspend, so that re-entry with the awaited result takes the resume branch instead of
     * starting the work again.
     */
    @JvmField
    var started: Boolean = false

    /**
     * Holds the CoroutineScope handed to create in variant 0. In variant 1 it holds the cache key,
     * saved before awaiting so the resume branch can clear that key from pendingDownloads.
     */
    @JvmField
    var savedState: Any? = null

    /**
     * Builds a new instance with the same first, second and variant and the given completion.
     * Variant 0 keeps `value` as the scope in savedState, and variant 1 ignores it. Any variant
     * other than 0 produces a variant 1 instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val variant = this.variant
        val second = this.second
        val first = this.first
        return when (variant.toInt()) {
            0 -> {
                val fetcher = CachedFileFetcher(first as FlowCollector, second as ChannelFlow, completion, 0)
                fetcher.savedState = value
                fetcher
            }
            else -> CachedFileFetcher(first as Application, second as String, completion, 1)
        }
    }

    /**
     * Variant 0 goes through create so that the scope is kept in savedState. Variant 1 needs no
     * scope and is built directly. Either way invokeSuspend runs first with Unit as the incoming
     * result.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val variant = this.variant
        val unit = UnitValue.INSTANCE
        val coroutineScope = scope as CoroutineScope
        val continuation = completion as Continuation<*>
        return when (variant.toInt()) {
            0 -> (create(coroutineScope, continuation) as CachedFileFetcher).invokeSuspend(unit)
            else -> CachedFileFetcher(first as Application, second as String, continuation, 1).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val variant = this.variant
        val first = this.first
        val second = this.second
        when (variant.toInt()) {
            0 -> {
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val resumed = this.started
                val unit = UnitValue.INSTANCE
                // On resume, emitAll has already finished, so only the failure check remains
                // before returning Unit.
                if (resumed) {
                    Results.throwOnFailure(result)
                } else {
                    Results.throwOnFailure(result)
                    val scope = savedState as CoroutineScope
                    val collector = first as FlowCollector
                    val flow = second as ChannelFlow
                    val flowContext = flow.context
                    val capacity = flow.capacity
                    // A capacity of -3 is replaced with -2 before the channel is made. Any other
                    // value, such as 64, passes through unchanged.
                    val channelCapacity = if (capacity == -3) -2 else capacity
                    val overflow = flow.onBufferOverflow
                    val start = CoroutineStart.ATOMIC
                    val block = ChannelCollectBlock(flow, null, 0)
                    val channel = Channels.create(channelCapacity, overflow, 4)
                    val context = CoroutineDispatch.newCoroutineContext(scope, flowContext)
                    val producer = ProducerCoroutine(context, channel)
                    // The producer is started before emitAll is called, so the collector reads the
                    // same channel that ChannelCollectBlock writes into.
                    start.invoke(block, producer, producer)
                    this.started = true
                    val emitted = FlowEmitters.emitAll(collector, producer, true, this)
                    // This condition reduces to emitted === suspended. Returning the marker leaves
                    // started true, so the next invokeSuspend only checks the result.
                    if ((if (emitted !== suspended) unit else emitted) === suspended) {
                        return suspended
                    }
                }
                return unit
            }
            else -> {
                val link = second as String
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                val resumed = this.started
                val key: String
                var value: Any?
                if (resumed) {
                    key = savedState as String
                    try {
                        Results.throwOnFailure(result)
                        value = result
                    } catch (e: CancellationException) {
                        VideoCacheManager.pendingDownloads.remove(key)
                        throw e
                    } catch (e: Exception) {
                        value = FailedResult(e)
                    } catch (e: Throwable) {
                        VideoCacheManager.pendingDownloads.remove(key)
                        throw e
                    }
                } else {
                    Results.throwOnFailure(result)
                    // Called with 100 on every fetch, before cacheDir is read.
                    VideoCacheManager.initialize(first as Application, 100)
                    // The key depends only on the normalized link, so links that normalize to the
                    // same string share one file and one pending download.
                    val normalized = StringOps.normalized(link)
                    val digest = MessageDigest.getInstance("SHA-256")
                    val bytes = normalized.toByteArray(TextCharsets.DEFAULT)
                    val hash = digest.digest(bytes)
                    // The cache file is named after the hash of the link.
                    key = ArrayStrings.join(hash, ByteFormatter.FORMAT)
                    val cacheDir = VideoCacheManager.cacheDir
                    if (cacheDir == null) {
                        Checks.uninitializedProperty("cacheDir")
                        throw NullPointerException()
                    }
                    val storageFile = File(cacheDir, key)
                    // An existing but empty file is not counted as cached, and the download is
                    // done again.
                    if (storageFile.exists() && storageFile.length() > 0L) {
                        // A cache hit returns without touching pendingDownloads.
                        return BoxedResult(storageFile)
                    }
                    val pending = VideoCacheManager.pendingDownloads
                    var deferred: Any? = pending[key]
                    // When another caller inserts a Deferred first, putIfAbsent returns it, and
                    // that Deferred is awaited instead of the one created here.
                    if (deferred == null) {
                        val created = CoroutineDispatch.async(VideoCacheManager.scope, null, DownloadTask(link, storageFile, null, 1), 3)
                        deferred = created
                        val existing = pending.putIfAbsent(key, created)
                        if (existing != null) {
                            deferred = existing
                        }
                    }
                    val task = deferred as Deferred
                    try {
                        // Both fields must be set before await, because a suspended await
                        // re-enters invokeSuspend through the resume branch.
                        this.savedState = key
                        this.started = true
                        val awaited = task.await(this)
                        if (awaited === suspended) {
                            return suspended
                        }
                        value = awaited
                    } catch (e: CancellationException) {
                        VideoCacheManager.pendingDownloads.remove(key)
                        throw e
                    } catch (e: Exception) {
                        value = FailedResult(e)
                    } catch (e: Throwable) {
                        VideoCacheManager.pendingDownloads.remove(key)
                        throw e
                    }
                }
                // After success or an ordinary failure the key is cleared, so a later call either
                // finds the file or starts a new download.
                VideoCacheManager.pendingDownloads.remove(key)
                return BoxedResult(value)
            }
        }
    }
}
