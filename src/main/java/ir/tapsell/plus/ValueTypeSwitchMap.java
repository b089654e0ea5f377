/*
 * Builds a table indexed by WriteMode ordinal that maps LIST, MAP, POLY_OBJ and OBJ to 1 to 4,
 * leaving every other mode at 0. Each NoSuchFieldError catch lets a missing constant leave its
 * slot at 0.
 */
package ir.tapsell.plus;

import kotlinx.serialization.json.internal.WriteMode;

public abstract class ValueTypeSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$plus$ValueType;

    static {
        int[] is = new int[WriteMode.values().length];
        try {
            is[WriteMode.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[WriteMode.MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[WriteMode.POLY_OBJ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[WriteMode.OBJ.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$plus$ValueType = is;
    }
}
