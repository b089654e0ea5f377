/*
 * Holds the resumption state for MagnetApiClient.executeAndClose. invokeSuspend stores the resumed
 * value in result and sets the sign bit of label. It then calls executeAndClose again with the
 * owning client, null, and this object.
 */
package ir.tapsell.plus;

public final class ResumeContinuation extends ContinuationBase {
    public int label;
    public Object result;
    public final MagnetApiClient this$0;

    public ResumeContinuation(MagnetApiClient magnetApiClient, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = magnetApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MagnetApiClient.executeAndClose(this.this$0, null, this);
    }
}
