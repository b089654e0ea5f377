// Stand-in for the Adivery SDK core's callback that network adapters report to (com.adivery:sdk,
// not served); every default does nothing.
package com.adivery.sdk;

public abstract class AdiveryCallback {
    public void onAdLoaded(NetworkAd ad) {
    }

    public void onAdLoadFailed(String reason) {
    }

    public void onAdShown() {
    }

    public void onAdShowFailed(String reason) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdClosed(boolean rewarded) {
    }
}
