package ir.tapsell.plus;

/**
 * One shared instance reached through INSTANCE; refCount starts at zero.
 */
public final class SharedHolder {
    public static final SharedHolder INSTANCE = new SharedHolder();
    public final ArrayDeque2 store = new ArrayDeque2();
    public int refCount;

}
