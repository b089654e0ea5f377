/*
 * Base for a coroutine that is its own job node and the continuation it resumes. The constructor
 * hooks it to the job in the parent context, then adds itself to that context. resumeWith wraps a
 * failure in CompletedExceptionally, passes the result to makeCompletingOnce and calls
 * afterResume. onCompletion later routes the final state to onCancelled or onCompleted, which
 * subclasses override.
 */
package ir.tapsell.plus;

public abstract class AbstractCoroutine extends AbstractNode
    implements Continuation, CoroutineScope
{
    public final ContextChain context;

    public AbstractCoroutine(ContextChain parentContext, boolean active)
    {
        super(active);
        // The job is looked up under SharedUtils.jobKey before plus adds this coroutine, so
        // initJob receives the parent's job, not this one.
        initJob((CoroutineJob)parentContext.get(SharedUtils.jobKey));
        context = parentContext.plus(this);
    }

    @Override
    public final void initParentHandle(ChildHandle parentChild)
    { CommonUtils.handleUncaughtException(context, parentChild); }

    @Override
    public String nameString()
    { return super.nameString(); }

    @Override
    public final void onCompletion(Object result)
    {
        if (result instanceof CompletedExceptionally)
        {
            final CompletedExceptionally exception = (CompletedExceptionally)result;
            // The handled flag is read as a volatile int through Unsafe at handledOffset, and only
            // the value 1 counts as true.
            onCancelled(UnsafeHolder.UNSAFE.getIntVolatile(exception, CompletedExceptionally.handledOffset) == 1, exception.cause);
        }
        else
            onCompleted(result);
    }

    public void onCancelled(boolean cancelled, Throwable cause)
    {}

    public void onCompleted(Object value)
    {}

    @Override
    public final ContextChain getContext()
    { return context; }

    @Override
    public final ContextChain getCoroutineContext()
    { return context; }

    @Override
    public final String cancellationMessage()
    { return this.getClass().getSimpleName().concat(" was cancelled"); }

    @Override
    public final void resumeWith(Object result)
    {
		final Throwable exception = ResultUtils.exceptionOrNull(result);

        if (exception != null)
            result = new CompletedExceptionally(false, exception);

        result = makeCompletingOnce(result);

        // When the completing state is still waiting for children, afterResume is skipped on this
        // call.
        if (result == CommonUtils.completingWaitingChildrenState)
            return;

        afterResume(result);
    }
}
