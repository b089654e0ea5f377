/*
 * Adds a volatile int field to ExceptionalResult and finds its offset through Unsafe when the
 * class loads, so the field can be accessed by that offset.
 */
package ir.tapsell.plus;

public final class ResumeState extends ExceptionalResult {

    public static final long RESUMED_OFFSET;
    private volatile int _resumed$volatile;

    static {
        try {
            RESUMED_OFFSET = UnsafeAccess.unsafe.objectFieldOffset(ResumeState.class.getDeclaredField("_resumed$volatile"));
        } catch (Throwable thrown) {
            // Wrapping the call in throw lets the compiler see this branch end, so RESUMED_OFFSET
            // counts as assigned.
            throw sneakyThrow(thrown);
        }
    }

    public ResumeState(boolean flag, Throwable cause) {
        super(flag, cause);
    }

    // Rethrows the original throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
