/*
 * Handles the result of a StartApp rewarded video load. On success it attaches a
 * RewardedVideoListener for the callback to the StartAppAd, then hands the callback a RewardedAd2
 * around that same StartAppAd. On failure it logs the SDK's message and reports it as a load
 * failure.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.Logger;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import ir.tapsell.plus.RewardedVideoListener;

public final class RewardedLoadListener implements AdEventListener {
    public final AdiveryCallback callback;
    public final StartAppAd startAppAd;
    public final StartIOAdapter adapter;

    public RewardedLoadListener(AdiveryCallback callback, StartAppAd startAppAd, StartIOAdapter adapter) {
        this.callback = callback;
        this.startAppAd = startAppAd;
        this.adapter = adapter;
    }

    /**
     * Reports the close as rewarded in every case, whatever happened during playback.
     */
    public static final void notifyClosed(AdiveryCallback callback) {
        callback.onAdClosed(true);
    }

    public void onFailedToReceiveAd(Ad ad) {
        // A null ad leaves null at the end of the message; the single string is both logged and
        // reported.
        String msg = "StartIO failed to load ad: " + (ad != null ? ad.getErrorMessage() : null);
        Logger.INSTANCE.log(msg);
        this.callback.onAdLoadFailed(msg);
    }

    public void onReceiveAd(Ad ad) {
        // The video listener is attached first, so a show started inside onAdLoaded reports its
        // completion.
        this.startAppAd.setVideoListener(new RewardedVideoListener(callback));
        this.callback.onAdLoaded(new RewardedAd2(startAppAd, callback, adapter));
    }
}
