/*
 * Receives earned-reward callbacks from Mobile Ads and ignores them, so a reward triggers nothing.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardListener implements OnUserEarnedRewardListener {
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
    }
}
