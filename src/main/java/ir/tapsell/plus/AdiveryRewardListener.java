/*
 * Adivery listener tied to a MainActivity. A loaded rewarded ad shows the activity's pending
 * reward offer. A rewarded ad closed with the reward earned calls onRewardEarned. The log,
 * app-open and interstitial callbacks do nothing.
 */
package ir.tapsell.plus;

import com.adivery.sdk.AdiveryListener;
import garberex.android.MainActivity;

public final class AdiveryRewardListener extends AdiveryListener {
    public final MainActivity activity;

    public AdiveryRewardListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void log(String tag, String msg) {
    }

    @Override
    public final void onAppOpenAdLoaded(String adUnitId) {
    }

    @Override
    public final void onInterstitialAdLoaded(String adUnitId) {
    }

    @Override
    public final void onRewardedAdClosed(String adUnitId, boolean rewardEarned) {
        // A close without the reward earned leaves the activity untouched.
        if (rewardEarned) {
            activity.onRewardEarned();
        }
    }

    @Override
    public final void onRewardedAdLoaded(String adUnitId) {
        // The pending key and value are read at load time, so they must be set before the rewarded
        // ad finishes loading.
        MainActivity activity = this.activity;
        activity.showRewardOffer(activity.pendingRewardKey, activity.pendingRewardValue);
    }
}
