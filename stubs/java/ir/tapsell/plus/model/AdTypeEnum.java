// Stand-in for the Tapsell Plus SDK's ad types (ir.tapsell.plus.model, not served). There is no ad
// network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public enum AdTypeEnum {
    REWARDED_VIDEO, INTERSTITIAL, STANDARD_BANNER, NATIVE_BANNER, NATIVE_VIDEO, DIRECT_AD, UNKNOWN
}
