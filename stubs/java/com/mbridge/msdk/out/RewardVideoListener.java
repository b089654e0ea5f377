// Stand-in for the Mintegral SDK's rewarded video listener (com.mbridge.msdk, not served); each callback does nothing
// unless a listener overrides it.
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    default void onLoadSuccess(MBridgeIds ids) {
    }

    default void onVideoLoadSuccess(MBridgeIds ids) {
    }

    default void onVideoLoadFail(MBridgeIds ids, String error) {
    }

    default void onAdShow(MBridgeIds ids) {
    }

    default void onAdClose(MBridgeIds ids, RewardInfo reward) {
    }

    default void onShowFail(MBridgeIds ids, String error) {
    }

    default void onVideoAdClicked(MBridgeIds ids) {
    }

    default void onVideoComplete(MBridgeIds ids) {
    }

    default void onEndcardShow(MBridgeIds ids) {
    }
}
