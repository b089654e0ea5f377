// Stand-in for the Adivery SDK core's loaded ad of a network (com.adivery:sdk, not served).
package com.adivery.sdk;

import ir.tapsell.plus.ObjectSupplier;

public abstract class NetworkAd {
    public abstract void show(ObjectSupplier onClosed);

    public abstract boolean isReady();

    public String getAdUnitId() {
        return null;
    }
}
