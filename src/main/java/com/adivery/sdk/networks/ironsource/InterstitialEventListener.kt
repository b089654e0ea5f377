/*
 * Turns IronSource interstitial events into calls on the mediation callback of one load request.
 * When IronSource supplies no error, failures use fixed messages. The opened event is ignored;
 * shown is reported on show success.
 */
package com.adivery.sdk.networks.ironsource

import com.adivery.sdk.AdiveryCallback
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

class InterstitialEventListener(val callback: AdiveryCallback, val network: ISNetwork) : InterstitialListener {
    override fun onInterstitialAdClicked() {
        callback.onAdClicked()
    }

    override fun onInterstitialAdClosed() {
        callback.onAdClosed()
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
        val msg = error?.errorMessage ?: "No ad available at the moment"
        callback.onAdLoadFailed(msg)
    }

    override fun onInterstitialAdOpened() {

    }

    override fun onInterstitialAdReady() {
        // The wrapper holds no ad state; readiness is read from IronSource when asked.
        callback.onAdLoaded(IronSourceInterstitialAd(network))
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
        val msg = error?.errorMessage ?: "Internal error"
        callback.onAdShowFailed(msg)
    }

    override fun onInterstitialAdShowSucceeded() {
        callback.onAdShown()
    }
}
