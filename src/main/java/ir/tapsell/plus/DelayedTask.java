/*
 * Task due at deadlineNanos that lives in a HeapOwner's binary heap. _heap holds the owning heap
 * or the DISPOSED marker. tryScheduleInto adds the task under the task's lock and then the heap's
 * lock. dispose removes the task and marks it so it cannot be scheduled again. compareTo orders
 * tasks by deadline.
 */
package ir.tapsell.plus;

public abstract class DelayedTask implements Runnable, Comparable, ErrorCallback {
    public long deadlineNanos;
    private volatile Object _heap;
    /**
     * Set to -1 in the constructor.
     */
    public int index;

    public DelayedTask(long deadlineNanos) {
        this.deadlineNanos = deadlineNanos;
        index = -1;
    }

    public final BinaryHeap getHeapOrNull() {
        Object heap = _heap;
        return (heap instanceof BinaryHeap) ? (BinaryHeap) heap : null;
    }

    /**
     * Returns 2 if this task is disposed, 1 if the event loop's disposed flag is 1, and 0 after
     * the task is added. Locks are taken task first, then heap.
     */
    public final int tryScheduleInto(long j, HeapOwner heapOwner, EventLoopBase eventLoop) {
        synchronized (this) {
            Object obj = _heap;
            if (obj == AbstractSerializer.DISPOSED) {
                return 2;
            }
            synchronized (heapOwner) {
                DelayedTask delayedTask;
                DelayedTask[] heapArray = heapOwner.items;
                if (heapArray != null) {
                    delayedTask = heapArray[0];
                } else {
                    delayedTask = null;
                }
                boolean disposed = UnsafeHolder.UNSAFE.getIntVolatile(eventLoop, EventLoopBase.DISPOSED_OFFSET) == 1;
                if (disposed) {
                    return 1;
                }
                // timeNow moves only forward, to the earlier of j and the head deadline. Example:
                // with timeNow 100, head deadline 90 and j 120, j becomes 90; since 90 - 100 is
                // negative, timeNow stays 100.
                if (delayedTask == null) {
                    heapOwner.timeNow = j;
                } else {
                    long j2 = delayedTask.deadlineNanos;
                    // Comparing by subtraction keeps the order correct when nanosecond values wrap
                    // past Long.MAX_VALUE.
                    if (j2 - j < 0) {
                        j = j2;
                    }
                    if (j - heapOwner.timeNow > 0) {
                        heapOwner.timeNow = j;
                    }
                }
                long j3 = this.deadlineNanos;
                long j4 = heapOwner.timeNow;
                // A deadline already behind timeNow is raised to it. For example, a deadline of 80
                // with timeNow 100 becomes 100.
                if (j3 - j4 < 0) {
                    this.deadlineNanos = j4;
                }
                heapOwner.add(this);
                return 0;
            }
        }
    }

    @Override
    public final int compareTo(Object obj) {
        // Uses the difference rather than the raw values, so the order matches the
        // wraparound-tolerant checks above. The result is -1, 0 or 1.
        long j = this.deadlineNanos - ((DelayedTask) obj).deadlineNanos;
        if (j <= 0) {
            return j < 0 ? -1 : 0;
        }
        return 1;
    }

    public final void setHeap(HeapOwner heapOwner) {
        // After dispose the heap reference cannot be replaced; the requirement check fails
        // instead.
        boolean z = this._heap != AbstractSerializer.DISPOSED;
        if (z) {
            this._heap = heapOwner;
        } else {
            Logger.requireFailed("Failed requirement.");
        }
    }

    @Override
    public final void dispose() {
        synchronized (this) {
            Object obj = _heap;
            if (obj == AbstractSerializer.DISPOSED) {
                return;
            }
            // Removal happens only when _heap holds a HeapOwner. The DISPOSED marker then makes
            // later dispose calls return early and makes tryScheduleInto return 2.
            BinaryHeap binaryHeap = obj instanceof HeapOwner ? (HeapOwner) obj : null;
            if (binaryHeap != null) {
                binaryHeap.remove(this);
            }
            _heap = AbstractSerializer.DISPOSED;
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.deadlineNanos + "]";
    }
}
