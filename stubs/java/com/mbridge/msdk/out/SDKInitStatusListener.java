// Stand-in for the Mintegral SDK's init listener (com.mbridge.msdk, not served); each callback does nothing
// unless a listener overrides it.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    default void onInitSuccess() {
    }

    default void onInitFail(String message) {
    }
}
