// Stand-in for the Tapsell SDK's banner sizes (ir.tapsell.sdk.bannerads, not served). There is no
// ad network here; it has only the members its callers use.
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50, BANNER_320x100, BANNER_250x250, BANNER_300x250
}
