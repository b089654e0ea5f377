/*
 * Checked exception built from a message, a cause or both; callers must catch it or declare it.
 */
package ir.tapsell.plus;

public final class MusicException extends Exception {
    private static final long serialVersionUID = 1L;

    public MusicException(String message) {
        super(message);
    }

    public MusicException(String message, Throwable cause) {
        super(message, cause);
    }

    public MusicException(Throwable cause) {
        super(cause);
    }
}
