// Stand-in for the Tapsell Plus SDK's ad network names (ir.tapsell.plus.model, not served). There
// is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public enum AdNetworkEnum {
    TAPSELL, AD_MOB, APPLOVIN, CHARTBOOST, FACEBOOK, MINTEGRAL, UNITY_ADS
}
