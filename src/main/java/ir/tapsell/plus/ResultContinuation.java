/*
 * Continuation that, when resumed, stores the result, sets label's top bit and calls
 * ImageCache.fetch with itself. A COROUTINE_SUSPENDED return passes through as is, and any other
 * value is wrapped in a ResultWrapper.
 */
package ir.tapsell.plus;

public final class ResultContinuation extends ContinuationBase {
    public final ImageCache owner;
    public Object result;
    public int label;

    public ResultContinuation(ImageCache imageCache, ContinuationBase continuation) {
        super(continuation);
        this.owner = imageCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.owner.fetch(null, null, this);
        if (outcome == CoroutineState.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ResultWrapper(outcome);
    }
}
