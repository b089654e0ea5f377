/*
 * Acts as a continuation with an empty context that, when resumed, drops its delegate and keeps
 * the result in a field for later reading. job is never touched here.
 */
package ir.tapsell.plus;

public final class SuspendResultHolder2 implements Continuation {
    public JobHandle job;
    public Continuation delegate;
    public Object result;

    @Override
    public final ContextChain getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        this.delegate = null;
        this.result = result;
    }
}
