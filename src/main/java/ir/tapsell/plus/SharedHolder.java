/*
 * Keeps one shared instance holding a deque and a counter that starts at zero.
 */
package ir.tapsell.plus;

import kotlin.collections.ArrayDeque;

public final class SharedHolder {
    public static final SharedHolder INSTANCE = new SharedHolder();
    public final ArrayDeque store = new ArrayDeque();
    public int refCount;

}
