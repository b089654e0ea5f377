/*
 * Fetches an interstitial ad once, with the stored delay as its timeout.
 */
package ir.tapsell.plus

import android.content.Context
import com.obderio.magnetad.InterstitialAd

internal class InterstitialPreloadLambda(
    private val ad: InterstitialAd,
    private val context: Context,
    private val delayMillis: Long
) {
    suspend fun run() {
        ad.fetchAdWithTimeout(context, delayMillis)
    }
}
