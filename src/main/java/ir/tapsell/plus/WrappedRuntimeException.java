/*
 * Unchecked exception that wraps another throwable as its cause; its message is built from that
 * cause.
 */
package ir.tapsell.plus;

public final class WrappedRuntimeException extends RuntimeException {
    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
