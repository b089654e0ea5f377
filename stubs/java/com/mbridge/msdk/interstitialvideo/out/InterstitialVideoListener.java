// Stand-in for the Mintegral SDK's interstitial video listener (com.mbridge.msdk, not served); its
// callbacks are never called here.
package com.mbridge.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
}
