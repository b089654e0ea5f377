/*
 * Exception that passes its message and cause unchanged to WrappedException2.
 */
package ir.tapsell.plus;

public final class ChainedException extends WrappedException2 {
    public ChainedException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
