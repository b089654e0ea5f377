/*
 * Holds one integer constant, set to 0 in a static initializer.
 */
package ir.tapsell.plus;

public abstract class ConstantsBase extends ConstantsRoot {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
