/*
 * Runs a suspending block as a job. The constructor builds the block's continuation, passing this
 * runner for both remaining arguments, and runBody() intercepts that continuation and resumes it
 * with the unit value to start the block.
 */
package ir.tapsell.plus;

public final class SuspendRunner extends ViewStateChange {
    public final SuspendContinuation continuation;

    public SuspendRunner(ContextChain contextChain, SuspendBlock function) {
        super(contextChain, false);
        this.continuation = CoroutineIntrinsics.createContinuation(function, this, this);
    }

    @Override
    public final void runBody() {
        try {
            try {
                SuspendContinuation intercepted = CoroutineIntrinsics.intercepted(this.continuation);
                ResumeHelper.resumeCancellable(UnitHolder.INSTANCE, intercepted);
            } catch (Throwable th) {
                // A WrappedFailure is unwrapped to its cause, the runner is resumed with that
                // failure, and the throwable is then rethrown unchecked.
                if (th instanceof WrappedFailure) {
                    th = ((WrappedFailure) th).cause;
                }
                resumeWith(CommonUtils.wrapFailure(th));
                throw th;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
