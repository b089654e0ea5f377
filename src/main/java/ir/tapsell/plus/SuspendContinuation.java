/*
 * Continuation object for ContinuationDispatcher.traverse; its fields keep the iterator, flags,
 * source, factory, path, queue and label between resumptions.
 */
package ir.tapsell.plus;

import java.util.Iterator;

public final class SuspendContinuation extends ContinuationBase {
    public Iterator iterator;
    public boolean flagA;
    public boolean flagB;
    public NodeSource source;
    public ViewFactory factory;
    public FilePath path;
    public ArrayDeque2 queue;
    public Object result;
    public int label;

    public SuspendContinuation(ContinuationHandle completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before re-entering traverse, e.g. label 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        // Passes this object as the continuation argument, so traverse can read the stored fields
        // and result from it.
        return ContinuationDispatcher.traverse(null, null, null, null, false, false, this);
    }
}
