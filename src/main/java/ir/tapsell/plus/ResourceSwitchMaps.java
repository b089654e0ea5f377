/*
 * Lookup tables that map enum ordinals to dense case numbers for switches over glide
 * EncodeStrategy and this package's DecodeStage and DecodeRunReason. Each array is sized by its
 * enum's values().length and filled here, so a switch reads table[constant.ordinal()] and branches
 * on 1, 2, 3 and so on. Slots never written stay 0 and land in the default branch.
 */
package ir.tapsell.plus;

import com.bumptech.glide.load.EncodeStrategy;

public abstract class ResourceSwitchMaps {
    public static final int[] $SwitchMap$com$bumptech$glide$load$EncodeStrategy = new int[EncodeStrategy.values().length];
    public static final int[] $SwitchMap$ir$tapsell$plus$DecodeStage;
    public static final int[] $SwitchMap$ir$tapsell$plus$DecodeRunReason;

    static {
        // Each store sits in its own try. A constant missing at run time then raises a
        // NoSuchFieldError that is swallowed, leaving only its slot at 0 while the other constants
        // are still mapped.
        try {
            $SwitchMap$com$bumptech$glide$load$EncodeStrategy[EncodeStrategy.SOURCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bumptech$glide$load$EncodeStrategy[EncodeStrategy.TRANSFORMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$plus$DecodeStage = new int[DecodeStage.values().length];
        try {
            // Case numbers follow this listing, not the ordinals: SOURCE maps to 3 and INITIALIZE
            // to 5, whatever their positions in DecodeStage.
            $SwitchMap$ir$tapsell$plus$DecodeStage[DecodeStage.RESOURCE_CACHE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeStage[DecodeStage.DATA_CACHE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeStage[DecodeStage.SOURCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeStage[DecodeStage.FINISHED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeStage[DecodeStage.INITIALIZE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$plus$DecodeRunReason = new int[DecodeRunReason.values().length];
        try {
            $SwitchMap$ir$tapsell$plus$DecodeRunReason[DecodeRunReason.INITIALIZE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeRunReason[DecodeRunReason.SWITCH_TO_SOURCE_SERVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$DecodeRunReason[DecodeRunReason.DECODE_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
