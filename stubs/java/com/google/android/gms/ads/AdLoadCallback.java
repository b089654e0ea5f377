// Stand-in for Google Mobile Ads' (AdMob) load callback of full-screen ads
// (com.google.android.gms.ads, not served); the default does nothing.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
