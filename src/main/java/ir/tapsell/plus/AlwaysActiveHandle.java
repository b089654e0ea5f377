/*
 * A lock-free linked-list head that serves as its own session and reports a fixed state: never
 * removed and always active.
 */
package ir.tapsell.plus;

import kotlinx.coroutines.internal.LockFreeLinkedListHead;

public final class AlwaysActiveHandle extends LockFreeLinkedListHead implements ActiveProvider {
    @Override
    public final AlwaysActiveHandle getSession() {
        return this;
    }

    @Override
    public final boolean isRemoved() {
        // Constant false, whatever the list holds.
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
