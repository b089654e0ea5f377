/*
 * Lists four coroutine start modes and starts a two-argument block in the chosen mode. invoke
 * switches on the ordinal. DEFAULT builds an intercepted coroutine and dispatches it with the unit
 * value. LAZY runs nothing. ATOMIC builds it and resumes it at once. UNDISPATCHED runs the block
 * on the calling thread inside the completion's thread context. In DEFAULT and UNDISPATCHED,
 * failures are reported to completion after a JobCancellationException is unwrapped.
 */
package ir.tapsell.plus;

public enum CoroutineStart {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final ExtendedList entries = InternalUtils.enumEntries(values());

    public static ExtendedList getEntries() {
        return entries;
    }

    public static void isLazy$annotations() {
    }

    public final <R, T> void invoke(Function2 block, R receiver, Continuation<? super T> completion) {
        try {
            int mode = this.ordinal();
            UnitValue unit = UnitValue.INSTANCE;

            switch (mode) {
                case 0:
                    try {
                        ContinuationDispatcher.dispatchResult((Object) unit, (Continuation) CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, completion)));
                    } catch (Throwable e) {
                        Throwable cause = e;

                        // A JobCancellationException is replaced by its stored cause before
                        // reporting, so completion sees the underlying failure rather than the
                        // wrapper.
                        if (cause instanceof JobCancellationException) {
                            cause = ((JobCancellationException) cause).cause;
                        }

                        completion.resumeWith(CommonUtils.wrapFailure(cause));
                        // After completion is failed, the same cause is also thrown to the caller.
                        // The outer catch lets it escape without a checked declaration.
                        throw cause;
                    }
                    break;
                case 1:
                    // LAZY starts nothing here, and the block is not run by this call.
                    break;
                case 2:
                    // These getClass() calls act as null checks. A null block or completion throws
                    // NullPointerException before any coroutine is created.
                    block.getClass();
                    completion.getClass();

                    CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, completion)).resumeWith(unit);
                    break;
                case 3:
                    completion.getClass();

                    Object result;
                    try {
                        ContextChain context = completion.getContext();
                        // The completion's context is installed on this thread and the earlier
                        // state is kept, so the finally block can restore it even when the block
                        // throws.
                        Object previousState = ContinuationDispatcher.enterThreadContext(context, (Object) null);

                        try {
                            // Blocks that are not ArityMarker go through the intrinsic start.
                            // Marked blocks are first checked to take two parameters, then invoked
                            // directly.
                            if (!(block instanceof ArityMarker)) {
                                result = CoroutineIntrinsics.startUninterceptedOrReturn(block, receiver, completion);
                            } else {
                                Logger2.checkArity(2, block);
                                result = block.invoke(receiver, completion);
                            }
                        } finally {
                            ContinuationDispatcher.restoreThreadContext(context, previousState);
                        }
                    } catch (Throwable e) {
                        Throwable cause = e;
                        if (cause instanceof JobCancellationException) {
                            cause = ((JobCancellationException) cause).cause;
                        }

                        completion.resumeWith(CommonUtils.wrapFailure(cause));
                        // Unlike DEFAULT, a failure here is only reported to completion and is not
                        // rethrown.
                        return;
                    }

                    // The COROUTINE_SUSPENDED marker means the block will resume completion itself
                    // later. Any other value is the finished result and is passed on right away.
                    if (result != SuspendState.COROUTINE_SUSPENDED) {
                        completion.resumeWith(result);
                    }
                    break;
                default:
                    // Unreachable with four constants, since the ordinal is always 0 to 3.
                    throw new ChildHandle();
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final boolean isLazy() {
        return this == LAZY;
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
