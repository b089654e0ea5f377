/*
 * Builds a lookup from each TapsellPlusBannerType ordinal to a fixed 1-based case number, filled
 * once at class load. A switch over banner types can then index this array, and its case numbers
 * stay the same if the enum constants are reordered.
 */
package ir.tapsell.plus;

/**
 * Maps TapsellPlusBannerType constants to switch case indices.
 */
public abstract class BannerTypeSwitchMap {
    /**
     * Sized to the runtime enum's constant count, so every ordinal is a valid index; a slot never
     * assigned reads 0 and matches none of the cases 1 to 8.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType = new int[TapsellPlusBannerType.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the runtime enum, which
        // raises NoSuchFieldError, leaves only its own slot at 0; BANNER_300x250, for example,
        // still maps to 5.
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x50.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_468x60.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_728x90.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_250x250.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_300x250.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x100.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_160x600.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$TapsellPlusBannerType[TapsellPlusBannerType.BANNER_320x90.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
