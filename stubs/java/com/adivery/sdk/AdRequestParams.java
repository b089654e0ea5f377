// Stand-in for the Adivery SDK core's request parameters (com.adivery:sdk, not served), only passed on.
package com.adivery.sdk;

public final class AdRequestParams {
    public static final class AdOptions {
    }

    public static final class AdLoadRequest {
    }
}
