package ir.tapsell.plus

import com.obderio.magnetad.internal.model.AdResponse
import com.obderio.magnetad.internal.model.InitResponse
import com.obderio.magnetad.internal.model.VideoCompletionData

internal class ApiRequestLambda(
    private val taskType: Int,
    private val apiClient: ApiClient,
    private val request: Request
) {
    suspend fun run(): Any? {
        return apiClient.executeRequest(request).use { response ->
            val body = response.body?.string()
            // A null or empty body is rejected before decoding, and use closes the response on
            // every path.
            if (body.isNullOrEmpty()) throw ApiException("Empty response body for ${request.url}", null)
            try {
                // 0 decodes an AdResponse, 1 an InitResponse, and any other value a
                // VideoCompletionData.
                when (taskType) {
                    0 -> apiClient.jsonConfig.decode(body, AdResponse.serializer())
                    1 -> apiClient.jsonConfig.decode(body, InitResponse.serializer())
                    else -> apiClient.jsonConfig.decode(body, VideoCompletionData.serializer())
                }
            } catch (e: SerializationException) {
                // Only parse errors are wrapped. Other exceptions propagate unchanged.
                throw ApiException("Failed to parse response for ${request.url}", e)
            }
        }
    }
}
