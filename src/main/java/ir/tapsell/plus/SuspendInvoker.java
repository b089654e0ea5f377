/*
 * One-shot continuation step that runs a two-argument block, passing the receiver and itself. The
 * state field tracks progress: 0 means not started, 1 means the block has been called and may have
 * suspended, and 2 means it was resumed. The first call checks the incoming result, checks the
 * block's arity and invokes it. A second call checks the resumed result and returns it, and any
 * later call raises an illegal-state error.
 */
package ir.tapsell.plus;

public final class SuspendInvoker extends ContinuationBase {
    public byte state;
    public final Function2 block;
    public final Object receiver;

    public SuspendInvoker(Continuation completion, ContextChain context, Function2 block, Object receiver) {
        super(completion, context);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspendResult;
        byte state = this.state;

        if (state != 0) {
            if (state == 1) {
                this.state = 2;
                CommonUtils.throwIfFailed(result);
                suspendResult = result;
                return suspendResult;
            }

            String errorMessage = "This coroutine had already completed";
            ConcurrentModificationThrower.raiseIllegalState(errorMessage);
            return null;
        }

        // The state is set before the block runs, so a resume that arrives while the block is
        // still running takes the state-1 branch instead of invoking the block again.
        this.state = 1;
        CommonUtils.throwIfFailed(result);
        Function2 suspendLambda = this.block;

        Logger2.checkArity(2, suspendLambda);

        suspendResult = suspendLambda.invoke(this.receiver, this);
        return suspendResult;
    }
}
