// Stand-in for the Adivery SDK's AdiveryListener (com.adivery:sdk, not served): the callbacks the
// app's AdiveryRewardListener overrides; every default does nothing.
package com.adivery.sdk;

public abstract class AdiveryListener {
    public void log(String tag, String message) {
    }

    public void onAppOpenAdLoaded(String placementId) {
    }

    public void onInterstitialAdLoaded(String placementId) {
    }

    public void onRewardedAdLoaded(String placementId) {
    }

    public void onRewardedAdClosed(String placementId, boolean isRewarded) {
    }
}
