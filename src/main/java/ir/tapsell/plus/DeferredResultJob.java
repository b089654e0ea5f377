/*
 * Holds a job's outcome so it can be read directly once finished, or awaited through a
 * continuation. getResult reads the job state: a HashBasedTable2 state fails with "not completed
 * yet", a CompletedExceptionally state rethrows its cause, and any other state is unwrapped into
 * the value.
 */
package ir.tapsell.plus;

public class DeferredResultJob extends BaseCoroutine implements ValueProvider {
    public DeferredResultJob(ContextChain parentContext, boolean active) {
        super(parentContext, active);
    }

    @Override
    public final Object getResult() {
        try {
            Object state = getState();
            if (!(state instanceof HashBasedTable2)) {
                if (state instanceof CompletedExceptionally) {
                    throw ((CompletedExceptionally) state).cause;
                }
                return CommonUtils.unwrapResult(state);
            }
            ConcurrentModificationThrower.fail("This job has not completed yet");
            return null;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves getResult as is without being declared or
            // wrapped, by way of sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object await(ContinuationBase continuationBase) {
        // Delegates to awaitInternal and returns its result unchanged.
        Object result = awaitInternal(continuationBase);
        SuspendState suspendState = SuspendState.COROUTINE_SUSPENDED;
        return result;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
