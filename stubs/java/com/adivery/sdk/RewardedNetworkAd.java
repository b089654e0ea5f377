// Stand-in for the Adivery SDK core's loaded rewarded ad of a network (com.adivery:sdk, not served).
package com.adivery.sdk;

public abstract class RewardedNetworkAd extends NetworkAd {
}
