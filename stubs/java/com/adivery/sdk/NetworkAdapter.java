// Stand-in for the Adivery SDK core's network adapter base (com.adivery:sdk, not served): what the
// network adapters in com.adivery.sdk.networks override and call. The core that would load them by
// class name is not here, so no adapter is ever loaded.
package com.adivery.sdk;

import android.content.Context;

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

    public abstract RewardedLoader createLoader();

    public abstract InterstitialLoader createInterstitialLoader();

    public abstract void initialize();

    public abstract Object createAd(Context context, AdConfig2 config, String adUnitId, AdPlacement placement, AdRequestParams.AdLoadRequest request, int count, Continuation continuation);

    public abstract void setConsent(boolean hasConsent);
}
