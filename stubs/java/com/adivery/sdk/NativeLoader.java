// Stand-in for the Adivery SDK core's native ad loader of a network (com.adivery:sdk, not served).
package com.adivery.sdk;

import android.content.Context;

import org.json.JSONObject;

public abstract class NativeLoader {
    public abstract void loadAd(Context context, JSONObject networkOptions, AdiveryCallback callback, Long timeoutMillis);
}
