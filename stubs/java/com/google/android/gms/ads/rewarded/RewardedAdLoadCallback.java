// Stand-in for Google Mobile Ads' (AdMob) rewarded ad load callback (com.google.android.gms.ads, not
// served); there is no ad network here and nothing calls it.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
}
