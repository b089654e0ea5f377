/*
 * Maps StartApp display events for a full-page ad one to one onto the mediation callback.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Display listener for full-page ads; hiding the ad reports its close.
 */
public final class FullpageShowListener implements AdDisplayListener {
    public final AdiveryCallback callback;

    public FullpageShowListener(AdiveryCallback callback) {
        this.callback = callback;
    }

    public void adClicked(Ad ad) {
        this.callback.onAdClicked();
    }

    public void adDisplayed(Ad ad) {
        this.callback.onAdShown();
    }

    public void adHidden(Ad ad) {
        // This close carries no reward flag, unlike the Chartboost rewarded close.
        this.callback.onAdClosed();
    }

    public void adNotDisplayed(Ad ad) {
        // A null ad yields a message ending in null.
        this.callback.onAdShowFailed("Startio show ad faild: " + (ad != null ? ad.getErrorMessage() : null));
    }
}
