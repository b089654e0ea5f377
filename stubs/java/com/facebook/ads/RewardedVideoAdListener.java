// Stand-in for the Facebook Audience Network SDK's rewarded video listener (com.facebook.ads, not
// served).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
