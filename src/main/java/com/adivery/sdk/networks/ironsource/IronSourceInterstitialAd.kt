/*
 * Wraps IronSource's one global interstitial: readiness and showing query the singleton directly,
 * the supplier is unused, and the unit id is the network name.
 */
package com.adivery.sdk.networks.ironsource

import com.adivery.sdk.NetworkAd
import com.ironsource.mediationsdk.IronSource
import ir.tapsell.plus.ObjectSupplier

class IronSourceInterstitialAd(private val network: ISNetwork) : NetworkAd() {
    override fun getAdUnitId() = network.getNetworkName()
    override fun isReady(): Boolean = IronSource.isInterstitialReady()
    override fun show(activity: ObjectSupplier) {
        IronSource.showInterstitial()
    }
}
