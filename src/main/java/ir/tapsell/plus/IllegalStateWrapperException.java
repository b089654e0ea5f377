/*
 * Unchecked IllegalStateException subtype built from a message, optionally with the cause that led
 * to it.
 */
package ir.tapsell.plus;

public final class IllegalStateWrapperException extends IllegalStateException {
    public IllegalStateWrapperException(String msg) {
        super(msg);
    }

    public IllegalStateWrapperException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
