/*
 * Wraps IronSource's global rewarded video: readiness and showing go to the singleton, the
 * supplier is unused, and the unit id is the network name.
 */
package com.adivery.sdk.networks.ironsource

import com.adivery.sdk.NetworkAd
import com.ironsource.mediationsdk.IronSource
import ir.tapsell.plus.ObjectSupplier

class IronSourceRewardedAd(private val network: ISNetwork) : NetworkAd() {
    override fun getAdUnitId() = network.getNetworkName()
    override fun isReady(): Boolean = IronSource.isRewardedVideoAvailable()
    override fun show(activity: ObjectSupplier) {
        IronSource.showRewardedVideo()
    }
}
