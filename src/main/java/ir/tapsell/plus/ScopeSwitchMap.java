/*
 * Maps each ScopeType ordinal to a switch case number: CURRENT to 1, ISOLATION to 2 and GLOBAL to
 * 3, with all others left at 0.
 */
package ir.tapsell.plus;

import io.sentry.ScopeType;

public abstract class ScopeSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$plus$ScopeKind = new int[ScopeType.values().length];

    static {
        // Each entry sits in its own try, so a constant absent at runtime skips only that entry.
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeType.CURRENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeType.ISOLATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$ScopeKind[ScopeType.GLOBAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
