/*
 * Reward-video listener for the MBridge SDK that declares no methods of its own.
 */
package ir.tapsell.plus;

import com.mbridge.msdk.out.RewardVideoListener;

public final class EmptyRewardVideoListener implements RewardVideoListener {
}
