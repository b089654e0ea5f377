// Stand-in for the Adivery SDK core's loader of one ad (com.adivery:sdk, not served).
package com.adivery.sdk;

public class AdLoader {
    public void onLoadFailed() {
    }
}
