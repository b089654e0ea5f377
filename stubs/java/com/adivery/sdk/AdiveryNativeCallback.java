// Stand-in for the Adivery SDK core's callback of native ads (com.adivery:sdk, not served); every
// default does nothing.
package com.adivery.sdk;

public abstract class AdiveryNativeCallback extends AdiveryCallback {
    public void onAdLoaded(NativeAdBase ad) {
    }
}
