// Stand-in for the Adivery SDK core's network adapter base (com.adivery:sdk, not served): what the
// network adapters in com.adivery.sdk.networks override and call. The core that would load them by
// class name is not here, so no adapter is ever loaded.
package com.adivery.sdk;

import android.content.Context;

import ir.tapsell.plus.AdRequest2;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public abstract class NetworkAdapter {
    private final String networkName;
    private final String sdkClassName;
    private JSONObject networkParams = new JSONObject();
    private Context appContext;

    public NetworkAdapter(String networkName, String sdkClassName) {
        this.networkName = networkName;
        this.sdkClassName = sdkClassName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getSdkClassName() {
        return sdkClassName;
    }

    public JSONObject getNetworkParams() {
        return networkParams;
    }

    public Context getAppContext() {
        return appContext;
    }

    public abstract String resolveAdUnitId(String adUnitId, AdRequestParams.AdOptions options);

    public RewardedLoader createLoader() {
        return null;
    }

    public InterstitialLoader createInterstitialLoader() {
        return null;
    }

    public abstract void initialize();

    public abstract Object createAd(Context context, AdConfig2 config, String adUnitId, AdPlacement placement, AdRequestParams.AdLoadRequest request, int count, Continuation continuation);

    public void setConsent(boolean hasConsent) {
    }

    /** Whether the network should log for debugging. */
    public void setDebugMode(boolean enabled) {
    }

    public BannerLoader createBannerAdapter(BannerSize size, AdRequest2 request) {
        return null;
    }

    public NativeLoader createNativeAdapter(AdRequest2 request) {
        return null;
    }

    /** Whether the user consented to personalised ads; the core never asks here, so no. */
    public boolean hasConsent() {
        return false;
    }

    public AdiveryManager getManager() {
        return new AdiveryManager(appContext);
    }

    /** The ad of a unit that the core is loading; the core loads nothing here. */
    public AdInfo getAdInfo(String adUnitId) {
        return null;
    }
}
