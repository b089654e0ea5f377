/*
 * Wraps a cached Chartboost rewarded location so it can be shown or checked for readiness.
 */
package com.adivery.sdk.networks.charboost;

import com.adivery.sdk.RewardedNetworkAd;
import com.chartboost.sdk.Chartboost;

import ir.tapsell.plus.ObjectSupplier;

public final class RewardedAd2 extends RewardedNetworkAd {
    public final String adUnitId;

    public RewardedAd2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void show(ObjectSupplier onClosed) {
        // If nothing is cached for the location, onClosed runs at once so the caller sees the show
        // end instead of waiting.
        if (Chartboost.hasRewardedVideo(adUnitId)) {
            Chartboost.showRewardedVideo(adUnitId);
        } else {
            if (onClosed != null) onClosed.invoke();
        }
    }

    @Override
    public boolean isReady() {
        return Chartboost.hasRewardedVideo(adUnitId);
    }
}
