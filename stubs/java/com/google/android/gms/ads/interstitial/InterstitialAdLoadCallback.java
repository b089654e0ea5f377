// Stand-in for Google Mobile Ads' (AdMob) interstitial load callback (com.google.android.gms.ads, not
// served); there is no ad network here and nothing calls it.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
}
