/*
 * Abstract holder for one int constant NONE, set to zero.
 */
package ir.tapsell.plus;

public abstract class ProtocolConstants {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
