// Stand-in for the Adivery SDK core's placement (com.adivery:sdk, not served), only passed on.
package com.adivery.sdk;

public final class AdPlacement {
}
