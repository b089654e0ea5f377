/*
 * Receives Chartboost rewarded video events and forwards those for one location to the mediation
 * callback. Every handler compares the reported location with its own null-safely and ignores the
 * rest. The reward flag lives on the loader: completion sets it and close reads it, so a close
 * after completion reports a reward. Impressions and completions also go to the request's event
 * tracker when the ad info, its options and the tracker all exist, and load failures also notify
 * the request's loader.
 */
package com.adivery.sdk.networks.charboost;

import com.adivery.sdk.AdInfo;
import com.adivery.sdk.AdLoader;
import com.adivery.sdk.AdRequestParams;
import com.adivery.sdk.AdiveryCallback;
import com.adivery.sdk.EventTracker;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import ir.tapsell.plus.CommonUtils2;

public final class RewardedDelegate extends ChartboostDelegate {
    public final ChartboostAdapter adapter;
    public final String adUnitId;
    public final AdiveryCallback callback;
    public final ChartboostRewardedLoader loader;

    public RewardedDelegate(String adUnitId, AdiveryCallback callback, ChartboostRewardedLoader loader, ChartboostAdapter adapter) {
        this.adUnitId = adUnitId;
        this.callback = callback;
        this.loader = loader;
        this.adapter = adapter;
    }

    @Override
    public void didCacheRewardedVideo(String adUnit) {
        // The ready ad carries the reported location, which equals adUnitId once this check
        // passes.
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId))
            callback.onAdLoaded(new RewardedAd2(adUnit));
    }

    @Override
    public void didClickRewardedVideo(String adUnit) {
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId))
            callback.onAdClicked();
    }

    @Override
    public void didCloseRewardedVideo(String adUnit) {
        // Passes the flag set by didCompleteRewardedVideo; with no completion first, it reports
        // whatever value the loader already holds.
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId))
            callback.onAdClosed(loader.isRewarded());
    }

    @Override
    public void didCompleteRewardedVideo(String adUnit, int reward) {
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId)) {
            // The flag is set before any lookup, so a missing ad info skips only the tracking, not
            // the reward.
            loader.setRewarded(true);
            AdInfo adInfo = adapter.getAdInfo(adUnitId);
            if (adInfo != null) {
                AdRequestParams.AdOptions options = adInfo.getOptions();
                if (options != null) {
                    EventTracker tracker = options.getTracker();
                    if (tracker != null)
                        tracker.track("complete");
                }
            }
        }
    }

    @Override
    public void didDisplayRewardedVideo(String adUnit) {
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId)) {
            callback.onAdShown();
            AdInfo adInfo = adapter.getAdInfo(adUnitId);
            if (adInfo != null) {
                AdRequestParams.AdOptions options = adInfo.getOptions();
                if (options != null) {
                    EventTracker tracker = options.getTracker();
                    if (tracker != null)
                        tracker.track("impression");
                }
            }
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String adUnit, CBError.CBImpressionError error) {
        if (CommonUtils2.equalsNullSafe(adUnit, adUnitId)) {
            // String.valueOf turns a null error into the text null rather than throwing.
            callback.onAdLoadFailed(String.valueOf(error));
            AdInfo adInfo = adapter.getAdInfo(adUnitId);
            if (adInfo != null) {
                // The failure goes to the callback first, then to the request's loader when one
                // exists.
                AdLoader adLoader = adInfo.getLoader();
                if (adLoader != null) adLoader.onLoadFailed();
            }
        }
    }

    @Override
    public void didDismissRewardedVideo(String adUnit) {}
}
