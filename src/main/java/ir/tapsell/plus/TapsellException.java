package ir.tapsell.plus;

/**
 * Checked exception carrying only a message.
 */
public final class TapsellException extends Exception {
    public TapsellException(String str) {
        super(str);
    }
}
