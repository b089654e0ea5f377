/*
 * Holds a Throwable as a completion result together with a handled flag. The flag is stored as an
 * int, 1 for handled and 0 otherwise, in a volatile field. That field's memory offset is looked up
 * once at class load for Unsafe-based access.
 */
package ir.tapsell.plus;

public class CompletedExceptionally {
    private volatile int _handled$volatile;
    public final Throwable cause;
    // Offset of _handled$volatile for Unsafe access.
    public static final long handledOffset;

    public CompletedExceptionally(boolean handled, Throwable cause) {
        super();
        this.cause = cause;
        this._handled$volatile = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String name = this.getClass().getSimpleName();
        // Uses the runtime class's simple name, so a subclass prints its own name, for example
        // CompletedExceptionally[java.io.IOException: x].
        return builder.append(name).append('[').append(this.cause).append(']').toString();
    }

    static {
        try {
            // If the field lookup fails, the error is rethrown from the static initializer and the
            // class fails to load.
            handledOffset = UnsafeHolder.UNSAFE.objectFieldOffset(CompletedExceptionally.class.getDeclaredField("_handled$volatile"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
