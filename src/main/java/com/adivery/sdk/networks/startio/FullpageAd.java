/*
 * Wraps a loaded StartApp full-page ad so the mediation layer can show it and ask whether it is
 * ready; every display event reaches the callback through a FullpageShowListener.
 */
package com.adivery.sdk.networks.startio;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.NetworkAd;
import com.startapp.sdk.adsbase.StartAppAd;

import ir.tapsell.plus.ObjectSupplier;

public final class FullpageAd extends NetworkAd {
    public final StartAppAd startAppAd;
    public final AdiveryCallback callback;
    public final StartIOAdapter adapter;

    public FullpageAd(StartAppAd startAppAd, AdiveryCallback callback, StartIOAdapter adapter) {
        this.startAppAd = startAppAd;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void show(ObjectSupplier onClosed) {
        // onClosed is not kept here; display events, the close among them, go through
        // FullpageShowListener.
        startAppAd.showAd(new FullpageShowListener(callback));
    }

    @Override
    public boolean isReady() {
        return startAppAd.isReady();
    }

    @Override
    public String getAdUnitId() {
        // Returns the adapter's network name, not a placement id, so every full-page ad from this
        // adapter reports the same value.
        return adapter.getNetworkName();
    }
}
