// Stand-in for the Adivery SDK core's manager (com.adivery:sdk, not served): its context.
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
}
