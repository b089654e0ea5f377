/*
 * Continuation state for awaiting a job, whose cancellation cause is read from that job's own
 * state first.
 */
package ir.tapsell.plus;

public final class AwaitContinuation extends ContinuationState {

    public final AbstractNode job;

    public AwaitContinuation(Continuation continuation, AbstractNode abstractNode) {
        super(1, continuation);
        this.job = abstractNode;
    }

    @Override
    public final Throwable getContinuationCancellationCause(AbstractNode abstractNode) {
        Object state = this.job.getState();
        if (state instanceof FinishingState) {
            Throwable cause = ((FinishingState) state).getRootCause();
            if (cause != null) {
                return cause;
            }
        }
        if (state instanceof CompletedExceptionally) {
            return ((CompletedExceptionally) state).cause;
        }
        return abstractNode.getCancellationException();
    }

    @Override
    public final String getNameString() {
        return "AwaitContinuation";
    }
}
