package com.obderio.magnetad

/**
 * Result of an asynchronous ad load attempt.
 */
sealed class AdLoadResult {

    /** The ad was loaded; [adId] identifies it. */
    data class Success(val adId: String) : AdLoadResult()

    /** Loading failed for the provided [AdError]. */
    data class Failure(val error: AdError) : AdLoadResult()
}
