// Stand-in for the Adivery SDK core's manager (com.adivery:sdk, not served): its context and the
// provider of the current activity.
package com.adivery.sdk;

import android.content.Context;

public final class AdiveryManager {
    private final Context context;

    public AdiveryManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ActivityProvider getActivityProvider() {
        return new ActivityProvider();
    }
}
