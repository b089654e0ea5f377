/*
 * Unchecked exception that adds the three usual constructors to RuntimeWrapperException: message
 * only, message and cause, and cause only.
 */
package ir.tapsell.plus;

public final class WrappedException extends RuntimeWrapperException {
    /**
     * Fixed value for serialization compatibility of this exception type.
     */
    private static final long serialVersionUID = 1;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
