// Stand-in for Google Mobile Ads' (AdMob) banner listener (com.google.android.gms.ads, not served);
// the default does nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
