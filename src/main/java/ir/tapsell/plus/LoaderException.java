/*
 * A checked exception that carries only a message string and no cause.
 */
package ir.tapsell.plus;

public final class LoaderException extends Exception {
    public LoaderException(String str) {
        super(str);
    }


}
