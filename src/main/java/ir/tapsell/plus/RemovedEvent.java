/*
 * Immutable wrapper that marks a lock-free list node as removed; toString wraps the node in
 * Removed[...].
 */
package ir.tapsell.plus;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class RemovedEvent {
    public final LockFreeLinkedListNode item;

    public RemovedEvent(LockFreeLinkedListNode item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.item + "]";
    }
}
