/*
 * Unchecked exception with constructors for a message, a message with a cause, or a cause alone,
 * each passed straight to RuntimeException.
 */
package ir.tapsell.plus;

public class RuntimeWrapperException extends RuntimeException {
    static final long serialVersionUID = -4086729973971783390L;

    public RuntimeWrapperException(final String message) {
        super(message);
    }

    public RuntimeWrapperException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public RuntimeWrapperException(final Throwable cause) {
        super(cause);
    }
}
