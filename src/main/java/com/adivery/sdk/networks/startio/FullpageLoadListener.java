/*
 * Forwards the outcome of a StartApp full-page load: success wraps the StartAppAd that was loading
 * in a FullpageAd, and failure logs the SDK's message and reports it.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.Logger;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public final class FullpageLoadListener implements AdEventListener {
    public final AdiveryCallback callback;
    public final StartAppAd startAppAd;
    public final StartIOAdapter adapter;

    public FullpageLoadListener(AdiveryCallback callback, StartAppAd startAppAd, StartIOAdapter adapter) {
        this.callback = callback;
        this.startAppAd = startAppAd;
        this.adapter = adapter;
    }

    public void onFailedToReceiveAd(Ad ad) {
        // With a null ad the message ends in null; the text is built twice, once for the log and
        // once for the callback.
        Logger.INSTANCE.log("StartIO failed to load ad: " + (ad != null ? ad.getErrorMessage() : null));
        this.callback.onAdLoadFailed("StartIO failed to load ad: " + (ad != null ? ad.getErrorMessage() : null));
    }

    public void onReceiveAd(Ad ad) {
        // The ad argument is not wrapped; the StartAppAd given to the constructor is, since that
        // is the object that loaded.
        this.callback.onAdLoaded(new FullpageAd(startAppAd, callback, adapter));
    }
}
