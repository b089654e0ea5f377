/*
 * Stores video completion events in private SharedPreferences, keyed by idempotency key, so ones
 * that could not be sent can be tried again later. persistCompletion writes one entry, and
 * retryPendingCompletions walks every entry, hands each one to the sender and removes the ones
 * that were sent or can no longer be read. Both run under the same mutex, so a retry pass never
 * overlaps a write.
 */
package ir.tapsell.plus

import android.content.Context
import android.util.Log
import com.obderio.magnetad.internal.model.VideoCompletionRequest
import com.obderio.magnetad.internal.video.`VideoCompletionQueue$QueuedCompletion` as QueuedCompletion
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

internal object VideoCompletionQueue {

    private const val PREFS_NAME = "magnetad_video_completion_queue"

    private val json = Json { ignoreUnknownKeys = true }
    /**
     * kotlinx Mutex is not reentrant, so nothing called while it is held may call back into this
     * object.
     */
    private val mutex = Mutex()

    /**
     * Store a [request] so it can be retried later.
     */
    suspend fun persistCompletion(
        context: Context,
        request: VideoCompletionRequest,
        idempotencyKey: String,
    ) {
        mutex.withLock {
            try {
                val queuedRequest = QueuedCompletion(
                    idempotencyKey,
                    request,
                )

                val encodedJson = json.encodeToString(QueuedCompletion.serializer(), queuedRequest)

                // Using the idempotency key as the preference key means storing the same event
                // twice replaces the first entry. apply writes in the background.
                context.applicationContext
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(idempotencyKey, encodedJson)
                    .apply()
            } catch (error: Exception) {
                // Failures are only logged, so the caller is never told that the event was not
                // stored.
                Log.e(
                    "MagnetAd",
                    "Failed to persist video completion for offline retry",
                    error
                )
            }
        }
    }

    /**
     * Retry previously stored completion events. Successfully sent events
     * are removed from the queue.
     */
    suspend fun retryPendingCompletions(
        context: Context,
        sender: DeliverCompletionCoroutine,
    ) {
        mutex.withLock {
            val all = try {
                context.applicationContext
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .all
            } catch (error: Exception) {
                Log.e(
                    "MagnetAd",
                    "Failed to read queued video completions",
                    error
                )
                // Returns from the whole function; withLock still releases the mutex.
                return
            }

            if (all.isEmpty()) return

            // One editor gathers every removal and commits them together at the end.
            val editor = context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()

            for ((key, value) in all) {
                // Non-string values and entries that fail to decode both become null and are
                // deleted below, so they are not tried again.
                val queued = (value as? String)?.let { encodedJson ->
                    try {
                        json.decodeFromString(QueuedCompletion.serializer(), encodedJson)
                    } catch (error: Exception) {
                        Log.e(
                            "MagnetAd",
                            "Failed to decode queued video completion",
                            error
                        )
                        null
                    }
                }

                if (queued == null) {
                    editor.remove(key)
                    continue
                }

                val sent = try {
                    // The sender runs while the mutex is held; false or an exception leaves the
                    // entry queued for the next pass.
                    sender(queued.body, queued.idempotencyKey)
                } catch (error: Exception) {
                    Log.e(
                        "MagnetAd",
                        "Error retrying queued video completion",
                        error
                    )
                    false
                }

                if (sent) {
                    editor.remove(key)
                }
            }

            editor.apply()
        }
    }
}
