/*
 * Maps each Gson JsonToken ordinal to a fixed case number from 1 to 10, so a switch can branch on
 * stable constants whatever order the enum has at runtime. The table is filled once when the class
 * is first loaded. Each store sits in its own try block, so a token constant missing at runtime
 * leaves its slot at 0 and the other slots are still filled.
 */
package ir.tapsell.plus;

import com.google.gson.stream.JsonToken;

// Ordinal lookup table for switches over JsonTokenType
public abstract class JsonTokenSwitchMap {
    /**
     * Sized to the runtime enum, so every ordinal has a slot that defaults to 0.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$JsonTokenType = new int[JsonToken.values().length];

    static {
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BEGIN_ARRAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BEGIN_OBJECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_OBJECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NAME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.STRING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NUMBER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.BOOLEAN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.NULL.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonToken.END_DOCUMENT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
