package ir.tapsell.plus;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public final VideoCompletionSender owner;
    public Object result;
    public int label;

    public SuspendingContinuation(VideoCompletionSender videoCompletionSender, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.owner = videoCompletionSender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the result and sets the sign bit of label, then re-enters retryDeliver with this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.retryDeliver$musicstudio(null, null, null, this);
    }
}
