package ir.tapsell.plus;

import java.util.concurrent.CancellationException;

/**
 * A job that is always active and cannot be cancelled.
 */
public final class NonCancellableJob extends AbstractCoroutineContextElement implements CoroutineJob {
    /**
     * Shared singleton that always reports itself as active.
     */
    public static final NonCancellableJob INSTANCE = new NonCancellableJob(SourceKind.JOB_KEY);

    @Override
    public final void cancel(CancellationException cause) {
        // no operation, cancel is not supported
    }

    @Override
    public final ThrowableFilter attachChild(AttachableChild child) {
        // Children are not tracked, so getChildren stays empty.
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final ItemIterable getChildren() {
        return EmptySequence.INSTANCE;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final CancellationException getCancellationException() {
        // Always throws, because a job that is always active has no cancellation cause.
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final boolean start() {
        // Returns false because there is nothing to start.
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    @Override
    public final ErrorCallback invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, CompletionHandler handler) {
        // The handler is never called, since this job never completes.
        return NonDisposableHandle.INSTANCE;
    }

    public NonCancellableJob(ContextKey key) {
        super(key);
    }
}
