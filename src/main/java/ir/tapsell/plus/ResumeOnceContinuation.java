/*
 * Continuation that lets a result through at most once. Its decision is kept in a volatile int,
 * changed by compare-and-swap through sun.misc.Unsafe at an offset found during class
 * initialization.
 */
package ir.tapsell.plus;

import sun.misc.Unsafe;

public final class ResumeOnceContinuation extends ContinuationBase2 {
    public static final long decisionOffset;
    private volatile int _decision$volatile;

    static {
        try {
            // The offset is looked up by field name, so renaming the field makes class
            // initialization fail.
            decisionOffset = UnsafeHolder.unsafe.objectFieldOffset(ResumeOnceContinuation.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void resumeWith(Object value) {
        this.tryResume(value);
    }

    @Override
    public void tryResume(Object value) {
        // Moves the decision from 0 to 2 with a CAS; when it is 1, the intercepted delegate is resumed instead
        Unsafe unsafe;
        int current;
        do {
            unsafe = UnsafeHolder.unsafe;
            current = unsafe.getIntVolatile(this, decisionOffset);
            switch (current) {
                case 0:
                    // State 0 leaves the switch to try the swap; if another thread changed the
                    // state first, the loop reads it again.
                    break;
                case 1:
                    CoroutineContinuation caller = CoroutineIntrinsics.intercepted(this.delegate);
                    ContinuationDispatcher.resumeCancellable(ContinuationDispatcher.toState(value), caller);
                    return;
                default:
                    // Any state other than 0 or 1 means a result already went through.
                    ConcurrentModificationThrower.throwIllegalState("Already resumed");
                    return;
            }

        } while (!unsafe.compareAndSwapInt(this, decisionOffset, 0, 2));
    }

    public ResumeOnceContinuation(CoroutineContinuation delegate,ContextChain context) {
        super(delegate,context);
    }

    /**
     * The cast to an erased type parameter lets a checked exception leave without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
