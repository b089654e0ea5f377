/*
 * IllegalArgumentException subclass whose two constructors, message only or message with cause,
 * pass straight to the superclass.
 */
package ir.tapsell.plus;

public class AppIllegalArgumentException extends IllegalArgumentException {
    public AppIllegalArgumentException(String message) {
        super(message);
    }

    public AppIllegalArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
