// Stand-in for Google Mobile Ads' (AdMob) interstitial load callback (com.google.android.gms.ads, not
// served).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
