// Stand-in for the Start.io SDK's rewarded-video listener (com.startapp, not served).
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
