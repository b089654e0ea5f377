/*
 * Continuation for SuspendCallOwner.call. Each resume stores the result, sets the top bit of label
 * and calls owner.call again with this object.
 */
package ir.tapsell.plus;

public final class SuspendCallContinuation extends ContinuationBase {
    public final SuspendCallOwner owner;
    public SuspendResultHolder resultHolder;
    public int label;
    public Object result;

    public SuspendCallContinuation(SuspendCallOwner suspendCallOwner, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = suspendCallOwner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.call(null, this);
    }

}
