/*
 * Plugs the StartApp SDK into the mediation layer for rewarded video and full-page interstitial
 * ads. initialize starts the SDK with the app_id from the network params. Each loader call then
 * creates its own StartAppAd on the given context and loads it in the matching mode. A listener
 * builds the ad object from that load and drives the callback. Ad unit ids are the requested id
 * with a fixed prefix.
 */
package com.adivery.sdk.networks.startio;

import android.content.Context;

import com.adivery.sdk.AdConfig2;
import com.adivery.sdk.AdPlacement;
import com.adivery.sdk.AdRequestParams;
import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.InterstitialLoader;
import com.adivery.sdk.Logger;
import com.adivery.sdk.NetworkAdapter;
import com.adivery.sdk.RewardedLoader;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class StartIOAdapter extends NetworkAdapter {
    public StartIOAdapter() {
        super("StartIO", "com.startapp.sdk.adsbase.StartAppSDK");
    }

    @Override
    public String resolveAdUnitId(String adUnitId, AdRequestParams.AdOptions options) {
        // Prefixes the requested id, so abc becomes startIO:abc and a null id becomes
        // startIO:null; options are not consulted.
        return "startIO:" + adUnitId;
    }

    @Override
    public RewardedLoader createLoader() {
        // The mediation url and local flag are read but not used
        getNetworkParams().optString("mediation_url");
        getNetworkParams().optBoolean("local");
        return new RewardedLoader() {
            @Override
            public void loadAd(Context context, JSONObject networkOptions, AdiveryCallback callback, Long timeoutMillis) {
                // A fresh StartAppAd per load keeps separate loads apart, and the listener holds
                // it so it can be wrapped into the ad once loaded.
                StartAppAd startAppAd = new StartAppAd(context);
                RewardedLoadListener listener = new RewardedLoadListener(callback, startAppAd, StartIOAdapter.this);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, null, listener);
            }
        };
    }

    @Override
    public InterstitialLoader createInterstitialLoader() {
        return new InterstitialLoader() {
            @Override
            public void loadAd(Context context, JSONObject networkOptions, AdiveryCallback callback, Long timeoutMillis) {
                StartAppAd startAppAd = new StartAppAd(context);
                FullpageLoadListener listener = new FullpageLoadListener(callback, startAppAd, StartIOAdapter.this);
                // Same pattern as the rewarded loader but in FULLPAGE mode, with
                // FullpageLoadListener wrapping the result.
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, null, listener);
            }
        };
    }

    @Override
    public void initialize() {
        boolean local = getNetworkParams().optBoolean("local");
        String appId = getNetworkParams().optString("app_id");
        // optString yields an empty string when app_id is missing, so an absent id only logs and
        // leaves the SDK uninitialized, where the Chartboost adapter throws instead.
        if (appId.length() == 0) {
            Logger.INSTANCE.log("StartIO init failed: not app_id found");
        } else {
            // The mediation url is read but not used
            getNetworkParams().optString("mediation_url");
            // Initialization uses the context from getAppContext, and return ads are turned off
            // only after the SDK is initialized.
            StartAppSDK.init(this.getAppContext(), appId);
            StartAppSDK.enableReturnAds(false);
        }
    }

    @Override
    public Object createAd(Context context, AdConfig2 config, String adUnitId, AdPlacement placement, AdRequestParams.AdLoadRequest request, int count, Continuation continuation) {
        return null;
    }

    @Override
    public void setConsent(boolean hasConsent) {}
}
