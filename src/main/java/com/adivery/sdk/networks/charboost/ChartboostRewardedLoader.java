/*
 * Starts caching a Chartboost rewarded video for the location in networkOptions, with the result
 * reported through a RewardedDelegate.
 */
package com.adivery.sdk.networks.charboost;

import android.content.Context;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.RewardedLoader;
import com.chartboost.sdk.Chartboost;

import org.json.JSONObject;

public final class ChartboostRewardedLoader extends RewardedLoader {
    public final ChartboostAdapter adapter;

    public ChartboostRewardedLoader(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void loadAd(Context context, JSONObject networkOptions, AdiveryCallback callback, Long timeoutMillis) {
        String adUnitId = networkOptions.optString("ad_unit_id");

        // optString gives an empty string for a missing key, so with no location the call ends
        // with no request and no callback.
        if (adUnitId.length() == 0) return;

        // The delegate is registered before caching starts so the cache result can reach it; it
        // ignores events for other locations.
        Chartboost.setDelegate(new RewardedDelegate(adUnitId, callback, this, adapter));
        Chartboost.cacheRewardedVideo(adUnitId);
    }
}
