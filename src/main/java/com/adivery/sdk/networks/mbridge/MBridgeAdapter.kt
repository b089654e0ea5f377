/*
 * Connects the Mintegral (MBridge) SDK to the ad mediation framework: the adapter reads app
 * credentials from its network params to start the SDK, then builds loaders for rewarded,
 * interstitial, banner and native ads. Each loader reads placement_id and unit_id from the request
 * JSON, creates the matching Mintegral handler or view, attaches a listener and then calls load().
 * The listeners turn Mintegral callbacks into AdiveryCallback events. Rewarded and interstitial
 * loads return a NetworkAd whose show() drives the handler; banner loads return a view container,
 * and native loads return a NativeAdBase. Banner and native listeners also report whether the
 * request filled by calling their AdRequest2 with true or false.
 */
package com.adivery.sdk.networks.mbridge

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.adivery.sdk.AdConfig2
import com.adivery.sdk.AdPlacement
import com.adivery.sdk.AdRequestParams
import com.adivery.sdk.AdiveryBannerCallback
import com.adivery.sdk.AdiveryCallback
import com.adivery.sdk.AdiveryNativeCallback
import com.adivery.sdk.BannerLoader
import com.adivery.sdk.BannerSize
import com.adivery.sdk.Dispatcher
import com.adivery.sdk.InterstitialLoader
import com.adivery.sdk.Logger
import com.adivery.sdk.NativeAdBase
import com.adivery.sdk.NativeLoader
import com.adivery.sdk.NetworkAd
import com.adivery.sdk.NetworkAdapter
import com.adivery.sdk.RewardedLoader
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.mbridge.msdk.out.SDKInitStatusListener
import ir.tapsell.plus.AdRequest2
import ir.tapsell.plus.ObjectSupplier
import ir.tapsell.plus.ValueBox
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered under the network name MINTEGRAL. The format loaders are nested here, and the
 * rewarded listener is handed this adapter explicitly so it can look up tracking options by
 * placement.
 */
class MBridgeAdapter : NetworkAdapter("MINTEGRAL", "com.mbridge.msdk.MBridgeSDK") {

    override fun setDebugMode(enabled: Boolean) {
    }

    /**
     * Returns null for every argument set; ads for this network come from the format-specific
     * loader factories below.
     */
    override suspend fun createAd(
        context: Context,
        config: AdConfig2,
        key: String,
        placement: AdPlacement,
        request: AdRequestParams.AdLoadRequest,
        index: Int
    ) = null

    override fun initialize() {
        // The local flag and mediation URL are read but not used
        val isLocal = try { getNetworkParams().getString("local") == "true" } catch (e: Throwable) { false }
        val mediationUrl = getNetworkParams().optString("mediation_url")
        // Both credentials are read with getString, unlike the optional mediation_url, and they
        // build the SDK configuration map on the calling thread.
        val appId = getNetworkParams().getString("app_id")
        val appKey = getNetworkParams().getString("app_key")
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val map = sdk.getMBConfigurationMap(appId, appKey)
        // Only the SDK init call is posted through Dispatcher. Its result goes to InitListener,
        // which logs it, so nothing here waits for success or records it.
        Dispatcher.post {
            sdk.init(
                map,
                getAppContext(),
                InitListener()
            )
        }
    }

    override fun resolveAdUnitId(key: String, options: AdRequestParams.AdOptions): String {
        // The network's ad unit id comes straight from the option params' unit_id, and the key
        // argument is ignored.
        return options.getParams().getString("unit_id")
    }

    override fun createNativeAdapter(request: AdRequest2): NativeLoader {
        // The loader keeps the request so its listener can later report fill or no-fill by
        // invoking it.
        return NativeAdapter(request)
    }

    private fun newBannerAdapter(
        size: BannerSize,
        request: AdRequest2
    ): BannerLoader {
        return BannerAdapter(size, request)
    }

    override fun createBannerAdapter(
        size: BannerSize,
        request: AdRequest2
    ): BannerLoader {
        // Delegates to the private factory, which pairs the requested size with the request for
        // the banner listener.
        return newBannerAdapter(size, request)
    }

    override fun createInterstitialLoader(): InterstitialLoader {
        val isLocal = try { getNetworkParams().getString("local") == "true" } catch (e: Throwable) { false }
        val mediationUrl = getNetworkParams().optString("mediation_url")
        // The interstitial loader takes no AdRequest2, so interstitial outcomes are reported only
        // through the AdiveryCallback.
        return InterstitialAdapter()
    }



    override fun createLoader(): RewardedLoader {
        val isLocal = try { getNetworkParams().getString("local") == "true" } catch (e: Throwable) { false }
        val mediationUrl = getNetworkParams().optString("mediation_url")
        // Each loadAd call builds a new handler, close-callback box and listener, so separate
        // loads share no state.
        return object : RewardedLoader() {
            override fun loadAd(
                context: Context,
                json: JSONObject,
                callback: AdiveryCallback,
                port: Long?
            ) {
                // Both ids default to empty when absent. If either one is empty, no handler is
                // created and no callback is invoked.
                val placementId = json.optString("placement_id", "")
                val unitId = json.optString("unit_id")
                if (placementId.isNotEmpty() && unitId.isNotEmpty()) {

                    // Built with the application context rather than the context passed to loadAd.
                    val rewardVideoHandler = MBRewardVideoHandler(
                        getAppContext(),
                        placementId,
                        unitId
                    )
                    // Holds the close callback handed to the shower, invoked if showing fails
                    val ref: ValueBox = ValueBox()
                    // The listener is attached before load() so the load result callbacks have a
                    // receiver.
                    rewardVideoHandler.setRewardVideoListener(
                        RewardedListener(
                            callback,
                            rewardVideoHandler,
                            ref,
                            this@MBridgeAdapter,
                            placementId
                        )
                    )
                    rewardVideoHandler.load()
                }
            }
        }
    }

    /**
     * Only logs the init outcome; it holds no state that the loaders could check.
     */
    private class InitListener : SDKInitStatusListener {
        override fun onInitSuccess() {
            Logger.info("Mintegral init SUCCESS")
        }

        override fun onInitFail(msg: String) {
            Logger.info("Mintegral init failed: $msg")
        }
    }

    /**
     * Translates rewarded-video events for one load. isClosed is shared with the RewardedShower it
     * creates: the shower writes the caller's close callback, and this listener reads it when
     * showing fails.
     */
    private class RewardedListener(
        private val callback: AdiveryCallback,
        private val rewardVideoHandler: MBRewardVideoHandler,
        private val isClosed: ValueBox,
        private val adapter: MBridgeAdapter,
        private val placementId: String
    ) : RewardVideoListener {
        override fun onVideoLoadFail(p0: MBridgeIds?, error: String?) {
            Logger.info("load failed: $error")
            // A null error is reported as "MBridge: no fill".
            callback.onAdLoadFailed(error ?: "MBridge: no fill")
        }

        override fun onVideoLoadSuccess(p0: MBridgeIds?) {
            Logger.info("Mbridge ad ready to show")
            // The ad counts as loaded only once the video is ready; onLoadSuccess below only logs.
            callback.onAdLoaded(RewardedShower(rewardVideoHandler, isClosed))
        }

        override fun onLoadSuccess(p0: MBridgeIds?) {
            Logger.info("mbrdige load success")
        }

        /**
         * Runs the stored close callback first, then reports the failure, falling back to
         * "MBridge: Unknown Error" when error is null.
         */
        override fun onShowFail(p0: MBridgeIds?, error: String?) {
            (isClosed.value as ObjectSupplier?)?.invoke()
            callback.onAdShowFailed(error ?: "MBridge: Unknown Error")
        }

        override fun onAdShow(p0: MBridgeIds?) {
            callback.onAdShown()
        }

        override fun onAdClose(p0: MBridgeIds?, reward: RewardInfo?) {
            // A null reward counts as not completed. For example, isCompleteView true gives
            // onAdClosed(true) plus a "complete" track event, while a null reward gives
            // onAdClosed(false) and no tracking.
            callback.onAdClosed(reward?.isCompleteView ?: false)
            if (reward?.isCompleteView == true) {
                // Each step in the chain is null-safe, so a missing ad info, options or tracker
                // skips tracking silently.
                adapter.getAdInfo(placementId)?.getOptions()?.getTracker()?.track("complete")
            }
        }

        override fun onEndcardShow(p0: MBridgeIds?) {
            // nothing
        }

        override fun onVideoAdClicked(p0: MBridgeIds?) {
            callback.onAdClicked()
        }

        override fun onVideoComplete(p0: MBridgeIds?) {
            //nothing
        }

        /**
         * Wraps the loaded handler. On a normal show the stored onClosed is not run here; the
         * close is reported through callback.onAdClosed in the listener, and onClosed is used only
         * by onShowFail.
         */
        private class RewardedShower(private val mbRewardVideoHandler: MBRewardVideoHandler, private val isClosedValue: ValueBox) : NetworkAd() {
            override fun show(onClosed: ObjectSupplier) {
                // The close callback is stored before show(), so that an onShowFail reported
                // during the call still releases the caller.
                isClosedValue.value = onClosed
                mbRewardVideoHandler.show()
            }

            /**
             * Returns true without asking the handler.
             */
            override fun isReady(): Boolean {
                return true
            }
        }
    }

    /**
     * Same empty-id rule as the rewarded loader, but the handler is built with the context passed
     * to loadAd.
     */
    private class InterstitialAdapter() : InterstitialLoader() {
        override fun loadAd(context: Context, json: JSONObject, callback: AdiveryCallback, port : Long?) {
            val placementId = json.optString("placement_id", "")
            val unitId = json.optString("unit_id")
            if (placementId.isNotEmpty() && unitId.isNotEmpty()) {
                val interstitialVideoHandler =
                    MBNewInterstitialHandler(context, placementId, unitId)
                interstitialVideoHandler.setInterstitialVideoListener(
                    InterstitialListener2(
                        callback,
                        interstitialVideoHandler
                    )
                )
                interstitialVideoHandler.load()
            }
        }

        /**
         * Maps interstitial events for one handler. Load and show errors are prefixed with
         * "Mintegral"; a null message appears as the text null, for example "Mintegral load
         * failed: null".
         */
        private class InterstitialListener2 (
            private val callback: AdiveryCallback,
            private val interstitialVideoHandler: MBNewInterstitialHandler
        ) : NewInterstitialListener {

            override fun onResourceLoadFail(p0: MBridgeIds?, p1: String?) {
                callback.onAdLoadFailed("Mintegral load failed: $p1")
                Logger.error("Mintegral load failed: $p1")
            }

            override fun onResourceLoadSuccess(p0: MBridgeIds?) {
                callback.onAdLoaded(InterstitialShower(interstitialVideoHandler))
            }

            override fun onAdShow(p0: MBridgeIds?) {
               callback.onAdShown()
            }

            override fun onAdClose(p0: MBridgeIds?, p1: RewardInfo?) {
                // Closes are reported without a reward flag, unlike rewarded ads.
                callback.onAdClosed()
            }

            override fun onShowFail(p0: MBridgeIds?, p1: String?) {
                callback.onAdShowFailed("Mintegral show failed: $p1")
            }

            override fun onAdClicked(p0: MBridgeIds?) {
                callback.onAdClicked()
            }

            override fun onVideoComplete(p0: MBridgeIds?) {

            }

            override fun onEndcardShow(p0: MBridgeIds?) {

            }

            /**
             * Reward-bearing closes and the other progress events below are ignored.
             */
            override fun onAdCloseWithNIReward(p0: MBridgeIds?, p1: RewardInfo?) {

            }

            override fun onLoadCampaignSuccess(p0: MBridgeIds?) {

            }

            /**
             * onClosed is never stored or invoked; the close reaches the caller only through the
             * listener's onAdClosed.
             */
            private class InterstitialShower(private val interstitialVideoHandler: MBNewInterstitialHandler) : NetworkAd() {
                override fun show(onClosed: ObjectSupplier) {
                    interstitialVideoHandler.show()
                }

                override fun isReady(): Boolean {
                    return true
                }
            }
        }
    }

    /**
     * Loads one banner per call into a fresh MBBannerView sized from the requested BannerSize.
     */
    class BannerAdapter(
        private val size: BannerSize,
        private val request: AdRequest2
    ) :BannerLoader() {
        override fun loadAd(context: Context, json: JSONObject, callback: AdiveryCallback, port : Long?) {
            // Narrows the callback to AdiveryBannerCallback; a callback of any other type throws
            // ClassCastException here.
            return loadAd(context, json, callback as AdiveryBannerCallback, port)
        }

        fun loadAd(
            context: Context,
            json: JSONObject,
            callback: AdiveryBannerCallback,
            port: Long?
        ) {
            val placementId: String
            val unitId: String
            try{
                placementId = json.optString("placement_id", "")
            } catch (e : JSONException) {
                callback.onAdLoadFailed( "MBridge: placement_id is invalid.")
                return
            }

            try{
                unitId = json.optString("unit_id", "")
            } catch (e : JSONException) {
                callback.onAdLoadFailed( "MBridge: unit_id is invalid.")
                return
            }

            // The view is initialized with the converted developer-set size and ids, and the
            // listener is attached before load().
            val bannerView = MBBannerView(context)
            // Shadows the BannerSize field with its Mintegral equivalent, which the listener also
            // receives to size the view.
            val size = size.toMBridgeBannerSize()
            bannerView.init(size, placementId, unitId)
            bannerView.setBannerAdListener(BannerListener(callback, request, context, size, bannerView))
            bannerView.load()
        }

        private class BannerListener(
            private val callback: AdiveryBannerCallback,
            private val request: AdRequest2,
            private val context: Context,
            private val size: com.mbridge.msdk.out.BannerSize,
            private val bannerView: MBBannerView
        ) :
            BannerAdListener {
            /**
             * Reports fill to the request first, then wraps the banner in a new FrameLayout before
             * handing it over.
             */
            override fun onLoadSuccessed(p0: MBridgeIds?) {
                request(true)
                val layout = FrameLayout(context)
                val size = size
                val bv = bannerView
                // Converts dp to pixels for the current screen. For example, a 320 by 50 dp banner
                // at density 2.0 becomes 640 by 100 pixels.
                val width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size.width.toFloat(),
                    layout.resources.displayMetrics
                ).toInt()
                val height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, size.height.toFloat(),
                    layout.resources.displayMetrics
                ).toInt()
                bv.layoutParams = RelativeLayout.LayoutParams(width, height)
                layout.addView(bv)
                // The caller receives the FrameLayout, not the MBBannerView itself.
                callback.onAdLoaded(layout)
            }

            override fun onLogImpression(p0: MBridgeIds?) {

            }

            override fun onLoadFailed(p0: MBridgeIds?, error: String?) {
                // A null error leaves only the prefix "MBridge: ". Here the failure callback runs
                // before request(false), the reverse of the success order.
                callback.onAdLoadFailed("MBridge: ${error ?: ""}")
                request(false)
            }

            override fun onClick(p0: MBridgeIds?) {
                callback.onAdClicked()
            }

            override fun onLeaveApp(p0: MBridgeIds?) {

            }

            override fun showFullScreen(p0: MBridgeIds?) {
                // Opening the full-screen view counts as a click.
                callback.onAdClicked()
            }

            override fun closeFullScreen(p0: MBridgeIds?) {

            }

            override fun onCloseBanner(p0: MBridgeIds?) {

            }
        }
    }

    /**
     * Loads a single native campaign through MBNativeHandler and wraps it for binding.
     */
    class NativeAdapter(private val request: AdRequest2) : NativeLoader() {
        override fun loadAd(context: Context, json: JSONObject, callback: AdiveryCallback, port : Long?) {
            // Narrows the callback to AdiveryNativeCallback; any other callback type throws
            // ClassCastException.
            return loadAd(context, json, callback as AdiveryNativeCallback, port)
        }

        fun loadAd(
            context: Context,
            json: JSONObject,
            callback: AdiveryNativeCallback,
            port: Long?
        ) {
            val placementId: String
            val unitId: String
            try{
                placementId = json.optString("placement_id", "")
            } catch (e : JSONException) {
                callback.onAdLoadFailed("MBridge: placement_id is invalid.")
                return
            }

            try{
                unitId = json.optString("unit_id", "")
            } catch (e : JSONException) {
                callback.onAdLoadFailed( "MBridge: unit_id is invalid.")
                return
            }


            // Starts from the SDK's native property map for these ids, then enables video and asks
            // for one ad.
            val map = MBBidNativeHandler.getNativeProperties(placementId, unitId)
            map["videoSupport"] = true
            map["ad_num"] = 1
            val handler = MBNativeHandler(map, context)
            // The listener gets the handler so the wrapped ad can register views on it later.
            handler.setAdListener(NativeListener2(callback, handler, request))
            handler.load()
        }

        private class NativeListener2(
            private val callback: AdiveryNativeCallback,
            private val handler: MBNativeHandler,
            private val request: AdRequest2
        ) :
            NativeListener.NativeAdListener {

            override fun onAdLoadError(message: String?) {
                // The error text is appended after "MBridge " with a space and no colon; a null
                // message appears as null.
                callback.onAdLoadFailed("MBridge $message")
                request(false)
            }

            override fun onAdFramesLoaded(ads: MutableList<Frame>?) {
                // Fill is reported when frames load, separately from the campaign delivery in
                // onAdLoaded.
                request(true)
            }

            override fun onAdLoaded(list: MutableList<Campaign>?, p1: Int) {
                // A null or empty campaign list returns without any callback or request report.
                // Otherwise the first campaign is wrapped.
                val campaign = list?.takeIf { it.isNotEmpty() }?.first() ?: return

                val nativeData = NativeAdWrapper(callback, handler, list, campaign)
                callback.onAdLoaded(nativeData)
            }

            override fun onAdClick(campaign: Campaign?) {
                callback.onAdClicked()
            }

            override fun onLoggingImpression(adsourceType: Int) {
            }

            /**
             * Adapts a campaign to NativeAdBase. It keeps the handler and the full list, so view
             * binding and impressions go through the same handler that loaded the ad.
             */
            private class NativeAdWrapper(
                private val callback: AdiveryNativeCallback,
                private val handler: MBNativeHandler,
                private val list: MutableList<Campaign>?,
                campaign: Campaign
            ): NativeAdBase(campaign) {
                override fun bindView(view: View, clickViews: List<View>) {
                    // Registers the root view and its click views against the list's first
                    // campaign, the same one passed to the base class.
                    handler.registerView(view, clickViews, this.list?.first())
                }

                override fun recordImpression() {
                    // Impressions are recorded by reporting the ad as shown to the callback.
                    callback.onAdShown()
                }
            }
        }
    }
}

/** The same width and height in dp as a Mintegral banner size of the developer's own type. */
private fun BannerSize.toMBridgeBannerSize() =
    com.mbridge.msdk.out.BannerSize(com.mbridge.msdk.out.BannerSize.DEV_SET_TYPE, width, height)
