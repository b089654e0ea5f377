/*
 * Switch lookup table for SdkPlatform that is indexed by ordinal: Android gives 1, B4a 2, Unity 3,
 * Flutter 4 and ReactNative 5. A constant absent at run time has its NoSuchFieldError swallowed
 * and keeps slot value 0, which a switch treats as its default case.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.SdkPlatform;

public abstract class SdkPlatformSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$plus$model$SdkPlatform = new int[SdkPlatform.values().length];

    static {
        try {
            $SwitchMap$ir$tapsell$plus$model$SdkPlatform[SdkPlatform.Android.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$SdkPlatform[SdkPlatform.B4a.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$SdkPlatform[SdkPlatform.Unity.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$SdkPlatform[SdkPlatform.Flutter.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$SdkPlatform[SdkPlatform.ReactNative.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
