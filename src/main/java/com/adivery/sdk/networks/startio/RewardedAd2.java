/*
 * Wraps a loaded StartApp rewarded video for showing and readiness checks, reporting display
 * events through a RewardedShowListener.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.NetworkAd;
import com.startapp.sdk.adsbase.StartAppAd;

import ir.tapsell.plus.ObjectSupplier;

public final class RewardedAd2 extends NetworkAd {
    public final StartAppAd startAppAd;
    public final AdiveryCallback callback;
    public final StartIOAdapter adapter;

    public RewardedAd2(StartAppAd startAppAd, AdiveryCallback callback,StartIOAdapter adapter) {
        this.startAppAd = startAppAd;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void show(ObjectSupplier onClosed) {
        // onClosed is not used, and RewardedShowListener's adHidden reports nothing, so this call
        // itself does not report the close.
        startAppAd.showAd(new RewardedShowListener(callback));
    }

    @Override
    public boolean isReady() {
        return startAppAd.isReady();
    }

    @Override
    public String getAdUnitId() {
        // Returns the adapter's network name, so all rewarded ads from this adapter share one id.
        return adapter.getNetworkName();
    }
}
