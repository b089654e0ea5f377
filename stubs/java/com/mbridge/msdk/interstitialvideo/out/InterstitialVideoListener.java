// Stand-in for the Mintegral SDK's interstitial video listener (com.mbridge.msdk, not served); there
// is no ad network here and nothing calls it.
package com.mbridge.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
}
