// Stand-in for the Adivery SDK core's callback of banner ads (com.adivery:sdk, not served): a
// loaded banner is a view; every default does nothing.
package com.adivery.sdk;

import android.view.View;

public abstract class AdiveryBannerCallback extends AdiveryCallback {
    public void onAdLoaded(View adView) {
    }
}
