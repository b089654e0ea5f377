package ir.tapsell.plus;

public abstract class ValueTypeSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$plus$ValueType;

    static {
        int[] is = new int[ValueType.values().length];
        try {
            is[ValueType.LIST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ValueType.MAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ValueType.POLY_OBJ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ValueType.OBJ.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$plus$ValueType = is;
    }
}
