/*
 * Reacts to the cancellation of the job a continuation is waiting on. It takes the cancellation
 * cause from the continuation for that job. For a reusable continuation, it first settles the
 * delegate's state slot with lock-free compare-and-swap loops, then cancels the continuation.
 */
package ir.tapsell.plus;

import sun.misc.Unsafe;

public final class SafeCancelHandler extends CancelHandlerBase {
    public final ContinuationState continuation;

    public SafeCancelHandler(ContinuationState continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    @Override
    public final void onCancel(final Throwable cause) {
        final AbstractNode job = getJob();
        final ContinuationState continuation = this.continuation;
        // The cause comes from the job; the cause parameter of this method is not used.
        final Throwable exception = continuation.getCancellationCause(job);
        if (continuation.isReusable()) {
            ReusableContinuation dispatched = (ReusableContinuation) continuation.delegate;
            long offset = ReusableContinuation.stateOffset;
            // A claimed reusable continuation keeps the cause for later; otherwise its state is cleared
            retry: while (true) {
                // Volatile read of the state slot at stateOffset; each pass of the outer loop
                // starts from a fresh read.
                Object state = UnsafeAccess.UNSAFE.getObjectVolatile(dispatched, offset);
                Symbol claimed = Symbols.CLAIMED;
                if (ObjectUtils.areEqual(state, claimed)) {
                    Unsafe unsafe;
                    do {
                        unsafe = UnsafeAccess.UNSAFE;
                        // When the exception is stored into a CLAIMED slot, the method returns at
                        // once and does not call continuation.cancel.
                        if (unsafe.compareAndSwapObject(dispatched, ReusableContinuation.stateOffset, claimed, exception)) {
                            return;
                        }
                    } while (unsafe.getObjectVolatile(dispatched, offset) == claimed);
                    continue;
                }
                if (state instanceof Throwable) {
                    // A Throwable already in the slot means a cause was stored earlier, so this
                    // call returns without cancelling again.
                    return;
                }
                Unsafe unsafe;
                do {
                    unsafe = UnsafeAccess.UNSAFE;
                    if (unsafe.compareAndSwapObject(dispatched, ReusableContinuation.stateOffset, state, null)) {
                        break retry;
                    }
                } while (unsafe.getObjectVolatile(dispatched, offset) == state);
            }
        }
        // Reached for a non-reusable continuation, or after a reusable one had its state set to
        // null.
        continuation.cancel(exception);
        // Only a non-reusable continuation detaches from its parent here.
        if (!continuation.isReusable()) {
            continuation.detachChild();
        }
    }
}
