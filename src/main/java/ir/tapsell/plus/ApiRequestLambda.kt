/*
 * Executes one prepared request and decodes the response body according to the task type. Type 0
 * decodes to AdResponse, 1 to InitResponse, and any other value to VideoCompletionData. A missing
 * or empty body and JSON that fails to decode both surface as ApiException, while use closes the
 * response.
 */
package ir.tapsell.plus

import com.obderio.magnetad.internal.model.AdResponse
import com.obderio.magnetad.internal.model.InitResponse
import com.obderio.magnetad.internal.model.VideoCompletionData
import kotlinx.serialization.SerializationException
import okhttp3.Request

internal class ApiRequestLambda(
    private val taskType: Int,
    private val apiClient: AdApiClient,
    private val request: Request
) {
    suspend fun run(): Any? {
        return apiClient.execute(request).use { response ->
            val body = response.body?.string()
            // Both null and empty bodies are rejected here, so the decoders never see a blank
            // body.
            if (body.isNullOrEmpty()) throw ApiException("Empty response body for ${request.url}", null)
            try {
                when (taskType) {
                    0 -> apiClient.json.decodeFromString(AdResponse.serializer(), body)
                    1 -> apiClient.json.decodeFromString(InitResponse.serializer(), body)
                    else -> apiClient.json.decodeFromString(VideoCompletionData.serializer(), body)
                }
            } catch (e: SerializationException) {
                // Only serialization errors are wrapped with the URL, and other exceptions from
                // decoding pass through unchanged.
                throw ApiException("Failed to parse response for ${request.url}", e)
            }
        }
    }
}
