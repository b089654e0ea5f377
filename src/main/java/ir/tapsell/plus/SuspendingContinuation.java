/*
 * Continuation for VideoCompletionSender.retryDeliver. On resumption it stores the result, sets
 * the top bit of label, and calls retryDeliver again with itself as the only non-null argument.
 */
package ir.tapsell.plus;

public final class SuspendingContinuation extends ContinuationBase {
    public final VideoCompletionSender owner;
    public Object result;
    public int label;

    public SuspendingContinuation(VideoCompletionSender videoCompletionSender, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = videoCompletionSender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.retryDeliver(null, null, null, this);
    }
}
