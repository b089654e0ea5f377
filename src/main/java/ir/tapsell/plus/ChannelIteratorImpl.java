/*
 * Iterator over a segmented channel. hasNext claims the next receive slot by atomically
 * incrementing the receivers counter, finds that slot's segment and cell, and asks the channel to
 * take an element from the cell, keeping it in state. When no element is ready, hasNext registers
 * this iterator with a wrapped continuation and returns that continuation's result. next must
 * follow hasNext: it returns the stored element once and resets state. state moves between
 * NO_RESULT, a received element and CLOSED.
 */
package ir.tapsell.plus;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelIteratorImpl implements ResumedState {
    /**
     * Holds the continuation of a receiver parked in hasNext. It is set just before registration
     * and cleared once it is resumed with a value or with closure.
     */
    public ContinuationState continuation;
    public final ChannelState channel;
    /**
     * Holds NO_RESULT before hasNext or after next has taken the element, CLOSED once closure has
     * been seen, and otherwise the element that hasNext received.
     */
    public Object state;

    public ChannelIteratorImpl(ChannelState channel) {
        this.channel = channel;
        this.state = ChannelConstants.NO_RESULT;
    }

    @Override
    public final void resumeSegment(ChannelSegmentBase segment, int index) {
        ContinuationState cont = this.continuation;
        if (cont != null) {
            cont.invokeOnCancellation(segment, index);
        }
    }

    /**
     * Returns Boolean true when an element is waiting in state and false when the channel closed
     * without a cause. In the suspending path it returns the waiter's result instead. A close
     * cause is thrown rather than returned.
     */
    public final Object hasNext(ContinuationBase cont) {
        try {
            Object state = this.state;
            Symbol noResult = ChannelConstants.NO_RESULT;
            boolean hasValue = true;
            // A receive is attempted only when state is empty or closed. A stored element is
            // reported again, so repeated hasNext calls do not use up extra elements.
            if (state == noResult || state == ChannelConstants.CLOSED) {
                AtomicReferenceFieldUpdater segmentUpdater = ChannelState.receiveSegmentUpdater;
                ChannelState channel = this.channel;
                // The search starts from the channel's current receive segment, and segment moves
                // forward as cells fail.
                ChannelSegment segment = (ChannelSegment) segmentUpdater.get(channel);
                while (true) {
                    // The senders counter is read as a volatile long through Unsafe at
                    // sendersOffset, and isClosed decides from it whether receiving has ended.
                    if (channel.isClosed(UnsafeHolder.unsafe.getLongVolatile(channel, ChannelState.sendersOffset), true)) {
                        this.state = ChannelConstants.CLOSED;
                        Throwable cause = channel.getCloseCause();
                        if (cause != null) {
                            int recoveryMode = StackTraceConfig.mode;
                            // The close cause is thrown as is, and state stays CLOSED, so later
                            // calls reach the same check.
                            throw cause;
                        }
                        hasValue = false;
                        break;
                    }
                    // getAndIncrement gives each receive attempt a distinct index, so two
                    // receivers never claim the same cell.
                    long index = ChannelState.receiversUpdater.getAndIncrement(channel);
                    long segmentSize = ChannelConstants.SEGMENT_SIZE;
                    // If SEGMENT_SIZE were 32, index 70 would map to segment 70 / 32 = 2 and cell
                    // 70 % 32 = 6.
                    long segmentId = index / segmentSize;
                    int cellIndex = (int) (index % segmentSize);
                    ChannelSegment current;
                    if (segment.id != segmentId) {
                        // When the index belongs to another segment, findSegment resolves it
                        // starting from the segment in hand. A null result drops this index, and
                        // the loop claims a new one.
                        current = channel.findSegment(segmentId, segment);
                        if (current == null) {
                            continue;
                        }
                    } else {
                        current = segment;
                    }
                    // A null waiter takes an element without registering. The result is an
                    // element, FAILED, SUSPEND_NO_WAITER or SUSPEND, and the code treats SUSPEND
                    // as impossible here.
                    Object result = channel.updateCell(current, cellIndex, index, null);
                    Symbol suspend = ChannelConstants.SUSPEND;
                    if (result != suspend) {
                        Symbol failed = ChannelConstants.FAILED;
                        // FAILED means the cell can't deliver an element. cleanPrev runs only if
                        // senders have already passed this index, and the search continues from
                        // current.
                        if (result == failed) {
                            if (index < channel.sendersCounter()) {
                                current.cleanPrev();
                            }
                            segment = current;
                            continue;
                        }
                        // SUSPEND_NO_WAITER means no element is available yet. The intercepted
                        // continuation is wrapped, and the same cell is tried again with this
                        // iterator as the waiter.
                        if (result == ChannelConstants.SUSPEND_NO_WAITER) {
                            ContinuationState waiter = CommonUtils.tryResumeState(CoroutineBuilders.intercepted(cont));
                            register: {
                                try {
                                    // The continuation is stored before the cell sees this
                                    // iterator, so resumeSegment can reach it right after
                                    // registration.
                                    this.continuation = waiter;
                                    Object next = channel.updateCell(current, cellIndex, index, this);
                                    // SUSPEND means registration succeeded, and the cell position
                                    // is linked to the waiter's cancellation through
                                    // resumeSegment.
                                    if (next == suspend) {
                                        resumeSegment(current, cellIndex);
                                    } else {
                                        // On FAILED, the claim loop repeats with this iterator as
                                        // the waiter. If the channel turns out to be closed, the
                                        // waiter is resumed with false or with the close cause.
                                        if (next == failed) {
                                            if (index < channel.sendersCounter()) {
                                                current.cleanPrev();
                                            }
                                            ChannelSegment retrySegment = (ChannelSegment) ChannelState.receiveSegmentUpdater.get(channel);
                                            while (true) {
                                                if (channel.isClosed(UnsafeHolder.unsafe.getLongVolatile(channel, ChannelState.sendersOffset), true)) {
                                                    ContinuationState waiting = this.continuation;
                                                    this.continuation = null;
                                                    this.state = ChannelConstants.CLOSED;
                                                    Throwable cause = channel.getCloseCause();
                                                    if (cause == null) {
                                                        // A close without a cause ends iteration normally. A
                                                        // cause is wrapped in a FailureHolder, so the
                                                        // suspended caller receives the exception.
                                                        waiting.resumeWith(Boolean.FALSE);
                                                        break register;
                                                    }
                                                    waiting.resumeWith(new FailureHolder(cause));
                                                    break register;
                                                }
                                                long retryIndex = ChannelState.receiversUpdater.getAndIncrement(channel);
                                                long retrySize = ChannelConstants.SEGMENT_SIZE;
                                                long retryId = retryIndex / retrySize;
                                                int retryCell = (int) (retryIndex % retrySize);
                                                ChannelSegment retryCurrent;
                                                if (retrySegment.id != retryId) {
                                                    retryCurrent = channel.findSegment(retryId, retrySegment);
                                                    if (retryCurrent == null) {
                                                        continue;
                                                    }
                                                } else {
                                                    retryCurrent = retrySegment;
                                                }
                                                next = channel.updateCell(retryCurrent, retryCell, retryIndex, this);
                                                if (next == ChannelConstants.SUSPEND) {
                                                    resumeSegment(retryCurrent, retryCell);
                                                    break register;
                                                }
                                                if (next == ChannelConstants.FAILED) {
                                                    if (retryIndex < channel.sendersCounter()) {
                                                        retryCurrent.cleanPrev();
                                                    }
                                                    retrySegment = retryCurrent;
                                                    continue;
                                                }
                                                if (next == ChannelConstants.SUSPEND_NO_WAITER) {
                                                    // A registering call should never get
                                                    // SUSPEND_NO_WAITER back, so that result is treated
                                                    // as an illegal state.
                                                    throw new IllegalStateException("unexpected");
                                                }
                                                // The retried cell yielded an element, so it falls
                                                // through to store it and resume the waiter with
                                                // true.
                                                retryCurrent.cleanPrev();
                                                break;
                                            }
                                        } else {
                                            current.cleanPrev();
                                        }
                                        // An element was obtained during registration. It is kept
                                        // in state for next, and the continuation is cleared
                                        // before the waiter resumes with true.
                                        this.state = next;
                                        this.continuation = null;
                                        waiter.resume(Boolean.TRUE, null);
                                    }
                                } catch (Throwable e) {
                                    // Any failure during registration releases the wrapped
                                    // continuation before the failure propagates.
                                    waiter.release();
                                    throw e;
                                }
                            }
                            // The suspending path leaves hasNext with whatever the wrapped
                            // continuation reports.
                            return waiter.getResult();
                        }
                        // An element was taken directly. It is stored for next, and hasValue stays
                        // true.
                        current.cleanPrev();
                        this.state = result;
                        break;
                    }
                    Checks.fail("unreachable");
                    return null;
                }
            }
            return hasValue;
        } catch (Throwable t) {
            // rethrow lets a checked close cause escape without a throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Returns the element stored by hasNext exactly once by resetting state to NO_RESULT. A CLOSED
     * state throws the close cause, or an ItemNotFoundException when the channel closed normally.
     * Calling next without a prior hasNext fails.
     */
    public final Object next() {
        try {
            Object state = this.state;
            Symbol noResult = ChannelConstants.NO_RESULT;
            if (state != noResult) {
                this.state = noResult;
                if (state == ChannelConstants.CLOSED) {
                    Throwable cause = channel.getCloseCause();
                    Throwable error = cause == null ? new ItemNotFoundException("Channel was closed") : cause;
                    int recoveryMode = StackTraceConfig.mode;
                    throw error;
                }
                return state;
            }
            Checks.fail("`hasNext()` has not been invoked");
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged whether checked or not.
        // The return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
