/*
 * Holds the resumption state for SourceKind.load. invokeSuspend records the resumed value in
 * result and sets the sign bit of label. It then calls load again on the owning SourceKind,
 * passing null and this object. savedSource and context are not touched here.
 */
package ir.tapsell.plus;

import android.content.Context;

public final class SuspendContinuation2 extends ContinuationBase {
    public SourceKind savedSource;
    public Context context;
    public int label;
    public final SourceKind this$0;
    public Object result;

    public SuspendContinuation2(SourceKind source, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.load(null, this);
    }
}
