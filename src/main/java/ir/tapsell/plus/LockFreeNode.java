/*
 * Links nodes in both directions, reading, writing and compare-and-swapping next and prev through
 * Unsafe at field offsets resolved when the class loads. getNext treats both null and the
 * CommonUtils.closedState marker as the end. remove joins the nearest predecessor and successor
 * that are not removed, and retries if either becomes removed during the relink. Subclasses define
 * removal through isRemoved.
 */
package ir.tapsell.plus;

import sun.misc.Unsafe;

public abstract class LockFreeNode {
    public static final int NO_FLAG;
    /**
     * The offsets are looked up by field name, so renaming either volatile field makes class
     * loading fail.
     */
    public static final long NEXT_OFFSET;
    public static final long PREV_OFFSET;
    // both fields are accessed through the Unsafe offsets above
    private volatile Object _next$volatile;
    private volatile Object _prev$volatile;

    static {
        try {
            NO_FLAG = 0;
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            NEXT_OFFSET = unsafe.objectFieldOffset(LockFreeNode.class.getDeclaredField("_next$volatile"));
            PREV_OFFSET = unsafe.objectFieldOffset(LockFreeNode.class.getDeclaredField("_prev$volatile"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public LockFreeNode(ChannelSegmentBase channelSegmentBase) {
        this._prev$volatile = channelSegmentBase;
    }

    public final void clearPrev() {
        UnsafeHolder.UNSAFE.putObjectVolatile(this, PREV_OFFSET, null);
    }

    public final LockFreeNode getNext() {
        Object obj = UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET);
        if (obj == CommonUtils.closedState) {
            return null;
        }
        return (LockFreeNode) obj;
    }

    // unlinks this node by pointing the next alive node back at the previous alive node
    public final void remove() {
        // A node without a live next link is left in the chain.
        if (getNext() == null) {
            return;
        }
        retry:
        while (true) {
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long prevOffset = PREV_OFFSET;
            LockFreeNode prev;
            // Walks back through prev links past removed nodes, stopping at the first node not
            // removed, or at null.
            for (prev = (LockFreeNode) unsafe.getObjectVolatile(this, prevOffset); prev != null && prev.isRemoved();
                    prev = (LockFreeNode) UnsafeHolder.UNSAFE.getObjectVolatile(prev, prevOffset)) {
            }
            LockFreeNode next = getNext();
            // Walks forward past removed nodes. A removed node with no next is kept as current, so
            // the chain's end is never skipped.
            while (true) {
                LockFreeNode current = next;
                if (current.isRemoved()) {
                    next = current.getNext();
                    if (next != null) {
                        continue;
                    }
                }
                while (true) {
                    Object oldPrev = UnsafeHolder.UNSAFE.getObjectVolatile(current, prevOffset);
                    LockFreeNode newPrev = (LockFreeNode) oldPrev == null ? null : prev;
                    Unsafe casUnsafe;
                    do {
                        casUnsafe = UnsafeHolder.UNSAFE;
                        // Only current's prev is swapped by CAS. On success, prev's next is set to
                        // current, which closes the gap in both directions. If the CAS fails, it
                        // is retried while the field still holds oldPrev, and otherwise prev is
                        // re-read.
                        if (casUnsafe.compareAndSwapObject(current, PREV_OFFSET, oldPrev, newPrev)) {
                            if (prev != null) {
                                casUnsafe.putObjectVolatile(prev, NEXT_OFFSET, current);
                            }
                            // If either end became removed meanwhile, the new links may point at a
                            // dead node, so the whole search restarts.
                            if (current.isRemoved() && current.getNext() != null || prev != null && prev.isRemoved()) {
                                continue retry;
                            }
                            return;
                        }
                    } while (casUnsafe.getObjectVolatile(current, prevOffset) == oldPrev);
                }
            }
        }
    }

    public abstract boolean isRemoved();

    /**
     * The unchecked generic cast lets a checked exception such as NoSuchFieldException leave the
     * static block without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
