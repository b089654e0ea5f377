/*
 * Exception that carries a message and an integer code, and passes no cause to its parent.
 */
package ir.tapsell.plus;

public final class CodedException extends WrappedException2 {
    public final int code;

    public CodedException(String str, int code) {
        super(str, null);
        this.code = code;
    }
}
