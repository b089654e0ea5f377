/*
 * Builds a lookup table from AdTypeEnum ordinals to the case numbers 1 through 6, in the order
 * rewarded video, interstitial, standard banner, native banner, native video, unknown.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdTypeEnum;

public abstract class AdTypeMapping {
    /**
     * Sized by the enum's constant count and filled in the static block, so any constant not
     * assigned there keeps the array default of 0.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$model$AdTypeEnum = new int[AdTypeEnum.values().length];

    static {
        // Each assignment has its own NoSuchFieldError guard, so if one constant is absent when
        // the class loads, only its slot stays 0 and the others are still filled.
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.REWARDED_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.STANDARD_BANNER.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.NATIVE_BANNER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.NATIVE_VIDEO.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$model$AdTypeEnum[AdTypeEnum.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
