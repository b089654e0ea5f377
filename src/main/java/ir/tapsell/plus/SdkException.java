/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package ir.tapsell.plus;

public final class SdkException extends Exception {
    public SdkException(String str) {
        super(str);
    }
}
