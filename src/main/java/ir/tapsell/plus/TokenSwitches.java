package ir.tapsell.plus;

public abstract class TokenSwitches {
    /**
     * Maps each JsonTokenType ordinal to a case number 1..10. Ordinals not set stay 0.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$JsonTokenType = new int[JsonTokenType.values().length];

    static {
        // Each entry has its own guard, so a constant missing at runtime skips only that entry.
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BOOLEAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BEGIN_ARRAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.BEGIN_OBJECT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_DOCUMENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.NAME.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_OBJECT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ir$tapsell$plus$JsonTokenType[JsonTokenType.END_ARRAY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
