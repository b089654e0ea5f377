/*
 * Bridges the IronSource SDK into the mediation layer. initialize starts IronSource with the
 * configured app_key, and the loaders register listeners on the IronSource singleton before
 * requesting ads. The initialized flag is shared: the rewarded loader rejects loads until it is
 * true, while the interstitial loader can set it itself.
 */
package com.adivery.sdk.networks.ironsource

import android.app.Activity
import android.content.Context
import com.adivery.sdk.AdConfig2
import com.adivery.sdk.AdPlacement
import com.adivery.sdk.AdRequestParams.AdLoadRequest
import com.adivery.sdk.AdRequestParams.AdOptions
import com.adivery.sdk.AdiveryCallback
import com.adivery.sdk.InterstitialLoader
import com.adivery.sdk.Logger
import com.adivery.sdk.NetworkAd
import com.adivery.sdk.NetworkAdapter
import com.adivery.sdk.RewardedLoader
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceLogger
import ir.tapsell.plus.IronSourceInitListener
import ir.tapsell.plus.IronSourceLogListener
import org.json.JSONObject

class ISNetwork : NetworkAdapter("IRONSOURCE", "com.ironsource.mediationsdk.IronSource") {

    /**
     * Always returns null whatever the arguments, so ads of this network come from the loader
     * callbacks instead.
     */
    override suspend fun createAd(
        context: Context,
        config: AdConfig2,
        adId: String,
        placement: AdPlacement,
        request: AdLoadRequest,
        price: Int
    ): NetworkAd? = null

    override fun resolveAdUnitId(id: String, options: AdOptions): String = id

    /**
     * getBoolean throws a JSONException when the local key is missing, so a loader is created only
     * when the params contain it.
     */
    override fun createLoader(): RewardedLoader {
        val mediationUrl = getNetworkParams().optString("mediation_url")
        val isLocalTest = getNetworkParams().getBoolean("local")
        return IronSourceRewardedLoader(this)
    }

    override fun createInterstitialLoader() = object : InterstitialLoader() {
        override fun loadAd(context: Context, adUnit: JSONObject, callback: AdiveryCallback, timeout: Long?) {
            val app = context
            // IronSource.init needs an Activity, so initialization happens here only when the
            // context is one. The flag is set at once, since no init listener is passed.
            if (!isInitialized() && app is Activity) {
                val appKey = this@ISNetwork.getNetworkParams().getString("app_key")
                IronSource.init(app, appKey)
                initialized = true
            }
            // Setting the listener on each load replaces the one registered by the previous load,
            // along with its callback.
            IronSource.setInterstitialListener(
                InterstitialEventListener(
                    callback,
                    this@ISNetwork
                )
            )
            IronSource.loadInterstitial()
        }
    }

    override fun setDebugMode(enabled: Boolean) {
        // Passing false leaves any earlier log listener in place.
        if (enabled) {
            IronSource.setLogListener(IronSourceLogListener())
        }
    }

    override fun initialize() {
        val appKey = getNetworkParams().getString("app_key")
        val isLocalTest = getNetworkParams().getBoolean("local")
        val mediationUrl = getNetworkParams().optString("mediation_url")
        // With no current activity, initialization is skipped and the flag stays false, so
        // rewarded loads fail.
        if (getManager().getActivityProvider().getActivity() != null) {
            Logger.debug("IS appKey: $appKey")
            IronSource.init(getManager().getActivityProvider().getActivity(), appKey, IronSourceInitListener())
        }
    }

    var initialized = false
    fun isInitialized() = initialized

    companion object {
        @JvmStatic
        fun logMessage(tag: IronSourceLogger.IronSourceTag?, message: String?, level: Int) {
            Logger.info("$tag: $message - $level")
        }

        @JvmStatic
        fun onInitialized(network: ISNetwork) {
            Logger.info("IronSource initialized")
            network.initialized = true
        }
    }
}
