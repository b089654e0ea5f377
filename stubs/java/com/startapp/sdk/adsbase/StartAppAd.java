// Stand-in for the Start.io SDK's full-page and rewarded ad (com.startapp, not served). There is
// no ad network here: every load answers no fill and nothing is shown.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { FULLPAGE, REWARDED_VIDEO }

    public VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public boolean loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        errorMessage = "no fill";
        listener.onFailedToReceiveAd(this);
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }
}
