// Stand-in for the Adivery SDK's entry class (com.adivery:sdk, not served): configure, the global
// listeners and rewarded placements. There is no ad network here, so no ad ever loads: isLoaded
// answers false and showAd shows nothing.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Adivery {
    public static final List<AdiveryListener> listeners = new ArrayList<>();
    public static String appId;

    private Adivery() {
    }

    public static void configure(Application application, String appId) {
        Adivery.appId = appId;
    }

    public static void addGlobalListener(AdiveryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeGlobalListener(AdiveryListener listener) {
        listeners.remove(listener);
    }

    /** Asks for a rewarded ad: nothing fills it. */
    public static void prepareRewardedAd(Context context, String placementId) {
        for (AdiveryListener listener : new ArrayList<>(listeners)) {
            listener.log("Adivery", "no fill for " + placementId);
        }
    }

    public static boolean isLoaded(String placementId) {
        return false;
    }

    public static void showAd(String placementId) {
    }
}
