// Stand-in for Google Mobile Ads' (AdMob) reward item (com.google.android.gms.ads, not served); only
// passed on.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
