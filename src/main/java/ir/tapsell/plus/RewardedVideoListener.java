package ir.tapsell.plus;

import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.networks.startio.RewardedLoadListener;
import com.startapp.sdk.adsbase.VideoListener;

/** Start.io's rewarded video was watched to its end: the ad closes as rewarded. */
public final class RewardedVideoListener implements VideoListener {
    public final AdiveryCallback callback;

    public RewardedVideoListener(AdiveryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoCompleted() {
        RewardedLoadListener.notifyClosed(callback);
    }
}
