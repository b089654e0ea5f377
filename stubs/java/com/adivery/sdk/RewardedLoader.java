// Stand-in for the Adivery SDK core's rewarded-ad loader of a network (com.adivery:sdk, not served).
package com.adivery.sdk;

import android.content.Context;

import org.json.JSONObject;

public abstract class RewardedLoader {
    private boolean rewarded;

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public abstract void loadAd(Context context, JSONObject networkOptions, AdiveryCallback callback, Long timeoutMillis);
}
