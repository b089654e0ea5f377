/*
 * A RewardedAdLoadCallback with no overrides, so every load event gets the base class behavior.
 */
package ir.tapsell.plus;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdLoadListener extends RewardedAdLoadCallback {
}
