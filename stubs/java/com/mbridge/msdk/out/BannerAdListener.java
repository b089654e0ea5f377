// Stand-in for the Mintegral SDK's banner listener (com.mbridge.msdk, not served); each callback does nothing
// unless a listener overrides it.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    default void onLoadFailed(MBridgeIds ids, String error) {
    }

    default void onLoadSuccessed(MBridgeIds ids) {
    }

    default void onLogImpression(MBridgeIds ids) {
    }

    default void onClick(MBridgeIds ids) {
    }

    default void onLeaveApp(MBridgeIds ids) {
    }

    default void showFullScreen(MBridgeIds ids) {
    }

    default void closeFullScreen(MBridgeIds ids) {
    }

    default void onCloseBanner(MBridgeIds ids) {
    }
}
