/*
 * Builds a single DefaultValues instance once, at class load, and shares it as DEFAULTS.
 */
package ir.tapsell.plus;

public abstract class DefaultsHolder {

    public static final DefaultValues DEFAULTS;

    static {
        DefaultValues defaults = new DefaultValues();

        DEFAULTS = defaults;
    }

}
