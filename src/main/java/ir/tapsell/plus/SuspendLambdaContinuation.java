/*
 * Continuation for VideoCompletionQueue.retryPendingCompletions. It holds the iterator, key and
 * other values that method keeps between suspensions.
 */
package ir.tapsell.plus;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class SuspendLambdaContinuation extends ContinuationImpl {
    public final VideoCompletionQueue owner;
    public Iterator iterator;
    public String key;
    public int label;
    public Object p0;
    public Object p1;
    public Object p2;
    public Object result;

    public SuspendLambdaContinuation(VideoCompletionQueue videoCompletionQueue, Continuation continuationBase) {
        super(continuationBase);
        this.owner = videoCompletionQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Each resume stores the result, sets the top bit of label and calls the method again with
        // this object.
        this.label |= 0x80000000;
        return this.owner.retryPendingCompletions(null, null, this);
    }
}
