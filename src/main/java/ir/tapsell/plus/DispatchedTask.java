/*
 * Resumes a continuation on whatever thread runs this task. run reads the stored state, turns it
 * into a success value or a failure, and resumes the delegate continuation inside that
 * continuation's thread context. For resume modes 1 and 2 it first checks the context's job and,
 * if that job is no longer active, resumes with the job's cancellation exception instead.
 * Subclasses provide the continuation and may override successValue, exceptionOf and onCancelled.
 * Any other throwable is wrapped in a FatalCoroutineException and handed to the context's
 * uncaught-exception handler.
 */
package ir.tapsell.plus;

import java.util.concurrent.CancellationException;

public abstract class DispatchedTask extends SchedulerTask {

    /**
     * Only the values 1 and 2 make run check the job for cancellation before resuming.
     */
    public int resumeMode;

    public DispatchedTask(int i) {
        super(0L, false);
        this.resumeMode = i;
    }

    public void onCancelled(CancellationException cancellationException) {
    }

    public Object successValue(Object obj) {
        return obj;
    }

    public Throwable exceptionOf(Object obj) {
        // A state counts as failed only if it is a CompletedExceptionally; any other value,
        // including null, gives no exception.
        CompletedExceptionally completedExceptionally = obj instanceof CompletedExceptionally ? (CompletedExceptionally) obj : null;
        if (completedExceptionally != null) {
            return completedExceptionally.cause;
        }
        return null;
    }

    public abstract Continuation getContinuation();

    public final void handleFatalException(Throwable th) {
        FatalCoroutineException fatalCoroutineException = new FatalCoroutineException("Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", th);
        CommonUtils.handleUncaughtException(getContinuation().getContext(), fatalCoroutineException);
    }

    public Object readState() {
        // A volatile read through Unsafe at ContinuationState.stateOffset, so a state written by
        // another thread is seen here.
        return UnsafeHolder.unsafe.getObjectVolatile(this, ContinuationState.stateOffset);
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object resumeValue;
        try {
            // lets the compiler accept the catch of JobCancellationException below
            if (false) {
                throw (JobCancellationException) null;
            }
            Continuation current = getContinuation();
            current.getClass();
            // The cast needs a ContinuationSlots; any other continuation throws
            // ClassCastException, which the outer catch sends to handleFatalException.
            ContinuationSlots dispatchedContinuation = (ContinuationSlots) current;
            Continuation continuation = dispatchedContinuation.delegate;
            Object threadState = dispatchedContinuation.threadState;
            ContextChain context = continuation.getContext();
            // Installs the continuation's thread context and keeps the previous state so that the
            // finally block can put it back.
            Object previousState = ContinuationDispatcher.updateThreadContext(context, threadState);
            Symbol noContext = ContinuationDispatcher.NO_THREAD_CONTEXT;
            ThreadContextBinding binding = previousState != noContext ? Logger2.bindThreadContext(continuation, context, previousState) : null;
            try {
                ContextChain context2 = continuation.getContext();
                Object state = readState();
                Throwable exception = exceptionOf(state);
                // The job is looked up only when the state holds no exception, so a stored failure
                // is delivered as it is and is never replaced by a cancellation.
                CoroutineJob coroutineJob = (exception == null && (this.resumeMode == 1 || this.resumeMode == 2)) ? (CoroutineJob) context2.get(SourceKind.KIND_2) : null;
                if (coroutineJob == null || coroutineJob.isActive()) {
                    if (exception != null) {
                        resumeValue = new ResultFailure(exception);
                    } else {
                        resumeValue = successValue(state);
                    }
                    continuation.resumeWith(resumeValue);
                } else {
                    CancellationException cancellationException = coroutineJob.getCancellationException();
                    onCancelled(cancellationException);
                    continuation.resumeWith(CommonUtils.createFailure(cancellationException));
                }
            } finally {
                // With a binding, the context is restored only when clearThreadContext returns
                // true; without one, it is always restored.
                if (binding == null || binding.clearThreadContext()) {
                    ContinuationDispatcher.restoreThreadContext(context, previousState);
                }
            }
        } catch (JobCancellationException e) {
            // This case passes the exception's error field to the handler directly instead of
            // wrapping it as a fatal exception.
            CommonUtils.handleUncaughtException(getContinuation().getContext(), e.error);
        } catch (Throwable th) {
            handleFatalException(th);
        }
    }
}
