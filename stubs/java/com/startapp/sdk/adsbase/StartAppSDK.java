// Stand-in for the Start.io SDK's entry class (com.startapp, not served): init and return ads.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    public static String appId;
    public static boolean returnAds = true;

    private StartAppSDK() {
    }

    public static void init(Context context, String appId) {
        StartAppSDK.appId = appId;
    }

    public static void enableReturnAds(boolean enable) {
        returnAds = enable;
    }
}
