package ir.tapsell.plus;

/**
 * The ad server answered with a body that is empty or cannot be decoded.
 */
public final class ApiException extends WrappedException2 {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
