/*
 * Maps each Gson JsonToken ordinal to a case number from 1 to 10, so a switch can branch on fixed
 * numbers instead of enum ordinals. All ten token constants named here get a number; any slot not
 * assigned stays 0.
 */
package ir.tapsell.plus;

import com.google.gson.stream.JsonToken;

public abstract class TokenSwitches {
    /**
     * Sized to the JsonToken constants present at runtime, so every ordinal of a present constant
     * fits.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$JsonTokenType = new int[JsonToken.values().length];

    static {
        // Each assignment has its own try, so a constant missing at runtime raises
        // NoSuchFieldError, leaves its slot at 0 and does not stop the others.
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BEGIN_ARRAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BEGIN_OBJECT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_DOCUMENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NAME.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_OBJECT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        // END_ARRAY gets 10, the highest case number.
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_ARRAY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
