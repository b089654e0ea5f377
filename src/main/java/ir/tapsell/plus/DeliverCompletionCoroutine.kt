/*
 * Wraps one retry of a queued video completion as a callable object; invoking it returns true once
 * the queued row can be removed.
 */
package ir.tapsell.plus

import com.obderio.magnetad.internal.model.VideoCompletionRequest

/**
 * Retries one queued video completion through
 * [VideoCompletionSender.retryDeliver].
 */
internal class DeliverCompletionCoroutine(private val sender: AdApiClient) {

    suspend operator fun invoke(request: VideoCompletionRequest, indexId: String): Boolean {
        return VideoCompletionSender.retryDeliver(sender, request, indexId)
    }
}
