/*
 * Coroutine job that mirrors its lifecycle onto a shared ChannelState. Normal completion closes
 * the channel, and cancellation cancels the channel before the coroutine itself. Resume calls and
 * iteration are delegated to the same channel. registerHandler places at most one close handler in
 * the channel's close-handler slot with compare-and-swap, so it runs correctly under concurrent
 * closing.
 */
package ir.tapsell.plus;

import java.util.concurrent.CancellationException;

import sun.misc.Unsafe;

public final class ChildJob extends CoroutineBase implements SuspendResultHolder, ReceiveEndpoint {
    public final ChannelState channel;

    public ChildJob(ContextChain contextChain, ChannelState channelState) {
        super(contextChain, true);
        this.channel = channelState;
    }

    @Override
    public final void onCompleted(Object obj) {
        this.channel.closeOrCancel(false, null);
    }

    @Override
    public final void onCancelled(boolean z, Throwable th) {
        // The cause goes to the uncaught-exception handler only when closeOrCancel returns false
        // and z is false.
        if (!this.channel.closeOrCancel(false, th) && !z) {
            CommonUtils.handleUncaughtException(this.context, th);
        }
    }

    public final boolean completeExceptionally(Throwable th) {
        return this.channel.closeOrCancel(false, th);
    }

    /**
     * The slot moves through these states: null, then a handler or CLOSED, then HANDLER_INVOKED. A
     * handler installed while the slot is null is left for the channel. A handler that finds
     * CLOSED is run here, once, with the close cause.
     */
    public final void registerHandler(CloseHandler handler) {
        ChannelState channel = this.channel;
        long j = ChannelState.CLOSE_HANDLER_OFFSET;
        Unsafe unsafe;
        do {
            unsafe = UnsafeHolder.UNSAFE;
            if (unsafe.compareAndSwapObject(channel, ChannelState.CLOSE_HANDLER_OFFSET, null, handler)) {
                return;
            }
        } while (unsafe.getObjectVolatile(channel, j) == null);
        Object objectVolatile;
        while (true) {
            objectVolatile = UnsafeHolder.UNSAFE.getObjectVolatile(channel, j);
            SegmentNode segmentNode = ChannelConstants.CLOSED;
            // Any value other than CLOSED means a handler already exists or has already run, so
            // both cases are reported below.
            if (objectVolatile != segmentNode) {
                break;
            }
            SegmentNode invokedNode = ChannelConstants.HANDLER_INVOKED;
            Unsafe unsafe1;
            do {
                unsafe1 = UnsafeHolder.UNSAFE;
                // Swapping CLOSED to HANDLER_INVOKED before invoking ensures that only one caller
                // runs the handler. If the slot changes away from CLOSED first, the outer loop
                // reads it again.
                if (unsafe1.compareAndSwapObject(channel, ChannelState.CLOSE_HANDLER_OFFSET, segmentNode, invokedNode)) {
                    handler.invoke(channel.getCloseCause());
                    return;
                }
            } while (unsafe1.getObjectVolatile(channel, j) == segmentNode);
        }
        if (objectVolatile == ChannelConstants.HANDLER_INVOKED) {
            Logger.checkFailed("Another handler was already registered and successfully invoked");
            return;
        }
        Logger.checkFailedWith(objectVolatile, "Another handler is already registered: ");
    }

    @Override
    public final Object tryResumeState(Object obj) {
        return this.channel.tryResumeState(obj);
    }

    @Override
    public final Object completeResumeState(Object obj, Continuation continuation) {
        return this.channel.completeResumeState(obj, continuation);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        CancellationException cancellationException2;
        Object objB = getState();
        // Cancellation is skipped when the job already completed exceptionally or is already
        // cancelling, so repeated cancel calls do nothing. A null argument is replaced by a
        // JobCancellationException2 that carries cancellationMessage().
        if (!(objB instanceof CompletedExceptionally) && (!(objB instanceof FinishingState) || !((FinishingState) objB).isCancelling())) {
            if (cancellationException == null) {
                cancellationException2 = new JobCancellationException2(cancellationMessage(), null, this);
            } else {
                cancellationException2 = cancellationException;
            }
            cancelInternal(cancellationException2);
        }
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // The channel is cancelled with the flag set to true before cancelCoroutine runs.
        this.channel.closeOrCancel(true, cancellationException);
        cancelCoroutine(cancellationException);
    }

    @Override
    public final ChannelIteratorImpl iterator() {
        // Each call returns a new iterator over the one shared channel.
        return new ChannelIteratorImpl(this.channel);
    }
}
