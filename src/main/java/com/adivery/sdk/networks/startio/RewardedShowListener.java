/*
 * Forwards StartApp display events for a rewarded video to the mediation callback, except hiding,
 * which it drops.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public final class RewardedShowListener implements AdDisplayListener {
    public final AdiveryCallback callback;

    public RewardedShowListener(AdiveryCallback callback) {
        this.callback = callback;
    }

    public void adClicked(Ad ad) {
        this.callback.onAdClicked();
    }

    public void adDisplayed(Ad ad) {
        this.callback.onAdShown();
    }

    /**
     * Hiding reports nothing here, so no close, with or without a reward flag, comes from this
     * listener.
     */
    public void adHidden(Ad ad) {}

    public void adNotDisplayed(Ad ad) {
        // A null ad yields a message ending in null.
        this.callback.onAdShowFailed("StartIO show ad failed: " + (ad != null ? ad.getErrorMessage() : null));
    }
}
