// Stand-in for Google Mobile Ads' (AdMob) rewarded ad load callback (com.google.android.gms.ads, not
// served).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
