/*
 * Exposes the default provider entries, PRIMARY followed by SECONDARY, as one public static array.
 */
package ir.tapsell.plus;

public abstract class ProviderList {
    public static final ProviderEntry[] defaults = {DefaultProviders.PRIMARY, DefaultProviders.SECONDARY};
}
