/*
 * Loads IronSource rewarded videos in manual mode. It fails at once when the adapter is not
 * initialized, and it hands itself to the listener, which records the reward on it.
 */
package com.adivery.sdk.networks.ironsource

import android.content.Context
import com.adivery.sdk.AdiveryCallback
import com.adivery.sdk.RewardedLoader
import com.ironsource.mediationsdk.IronSource
import org.json.JSONObject

class IronSourceRewardedLoader(private val network: ISNetwork) : RewardedLoader() {
    override fun loadAd(context: Context, adUnit: JSONObject, callback: AdiveryCallback, timeout: Long?) {
        if (!network.isInitialized()) {
            callback.onAdLoadFailed("Ironsource not initialized")
            return
        }
        IronSource.setManualLoadRewardedVideo(RewardedEventListener(callback, this, network))
        IronSource.loadRewardedVideo()
    }
}
