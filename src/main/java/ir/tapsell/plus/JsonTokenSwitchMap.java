package ir.tapsell.plus;

// Ordinal lookup table for switches over JsonTokenType
public abstract class JsonTokenSwitchMap {
    /**
     * Indexed by ordinal; each listed constant maps to case 1 to 10 and any other stays 0.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$JsonTokenType = new int[JsonTokenType.values().length];

    static {
        // Each entry is guarded so that a constant missing from JsonTokenType at run time leaves
        // its slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BEGIN_ARRAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BEGIN_OBJECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_OBJECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NAME.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.STRING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NUMBER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BOOLEAN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NULL.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_DOCUMENT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
