package ir.tapsell.plus;

public abstract class ScopeSwitchMap {
    /**
     * Indexed by ScopeKind ordinal and holding labels 1–3. An entry stays 0 when its constant is
     * missing at runtime, because NoSuchFieldError is ignored.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$ScopeKind = new int[ScopeKind.values().length];

    static {
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeKind.CURRENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeKind.ISOLATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeKind.GLOBAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
