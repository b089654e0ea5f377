/*
 * Single shared Job context element that always reports itself active and ignores cancel. It has
 * no children. Child attachment and completion handlers get NonDisposableHandle and are never
 * stored, so this job never calls them.
 */
package ir.tapsell.plus;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonDisposableHandle;

import java.util.concurrent.CancellationException;

/**
 * A job that is always active and cannot be cancelled.
 */
public final class NonCancellableJob extends AbstractCoroutineContextElement implements CoroutineJob {
    /**
     * Keyed by Job.Key, so adding it to a coroutine context replaces any existing Job element
     * there.
     */
    public static final NonCancellableJob INSTANCE = new NonCancellableJob(Job.Key);

    @Override
    public final void cancel(CancellationException cause) {
        // no operation, cancel is not supported
    }

    @Override
    public final ChildHandle attachChild(ChildJob child) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final Sequence getChildren() {
        return SequencesKt.emptySequence();
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final CancellationException getCancellationException() {
        // The job is never cancelled, so asking for its cancellation cause always throws.
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final boolean start() {
        // Always returns false, because the job is already active and there is nothing to start.
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    @Override
    public final DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler) {
        // Both flags and the handler are ignored.
        return NonDisposableHandle.INSTANCE;
    }

    public NonCancellableJob(CoroutineContext.Key key) {
        super(key);
    }
}
