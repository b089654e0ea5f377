/*
 * Maps each TapsellPlusBannerType ordinal to a fixed case number, 1 for BANNER_320x50 up to 8 for
 * BANNER_160x600, for switches over banner types; an unlisted constant keeps 0.
 */
package ir.tapsell.plus;

public abstract class BannerTypeSwitchMap2 {
    /**
     * Sized from values() at class load so every ordinal has a slot; for example BANNER_300x250's
     * slot holds 5.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType = new int[TapsellPlusBannerType.values().length];

    static {
        // Each entry has its own try, so a constant missing from the enum at runtime raises
        // NoSuchFieldError and skips only that entry.
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x50.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x90.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x100.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_250x250.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_300x250.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_468x60.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_728x90.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_160x600.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
