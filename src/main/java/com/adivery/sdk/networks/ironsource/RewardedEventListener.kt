/*
 * Forwards IronSource manual rewarded-video events to the mediation callback of one request. The
 * rewarded event only sets the loader's flag. Closing then reports that flag and unregisters the
 * listener, so the reward reaches the callback only if rewarding comes before closing.
 */
package com.adivery.sdk.networks.ironsource

import com.adivery.sdk.AdiveryCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener

class RewardedEventListener(val callback: AdiveryCallback, private val loader: IronSourceRewardedLoader, private val network: ISNetwork) : RewardedVideoManualListener {
    override fun onRewardedVideoAdClicked(placement: Placement?) {
        callback.onAdClicked()
    }

    override fun onRewardedVideoAdClosed() {
        callback.onAdClosed(loader.isRewarded())
        IronSource.removeRewardedVideoListener()
    }

    override fun onRewardedVideoAdEnded() {

    }

    override fun onRewardedVideoAdLoadFailed(error: IronSourceError?) {
        // There is no fallback text here; a null error puts "null" into the message.
        callback.onAdLoadFailed("IronSource load failed: ${error?.errorMessage}")
    }

    override fun onRewardedVideoAdOpened() {
        callback.onAdShown()
    }

    override fun onRewardedVideoAdReady() {
        callback.onAdLoaded(IronSourceRewardedAd(network))
    }

    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        loader.setRewarded(true)
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        val msg = error?.errorMessage ?: "Internal error"
        callback.onAdShowFailed(msg)
    }

    override fun onRewardedVideoAdStarted() {

    }

    /**
     * Changes in availability are ignored; readiness is reported only through the ready event.
     */
    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {

    }
}
