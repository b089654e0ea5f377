package ir.tapsell.plus

import android.content.Context
import com.obderio.magnetad.internal.model.VideoCompletionRequest

/** A video completion report on its way to the server (VideoAdDialog.reportCompletion). */
internal class SendCompletionRequest(
    private val context: Context,
    private val client: AdApiClient,
    private val request: VideoCompletionRequest,
    private val idempotencyKey: String,
    private val continuation: Any?,
) {
    suspend fun run() = VideoCompletionSender.send(context, client, request, idempotencyKey)
}
