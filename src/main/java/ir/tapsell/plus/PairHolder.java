/*
 * Immutable pair of a BillingHelper and an InventorySetupListener, set once in the constructor.
 */
package ir.tapsell.plus;

public final class PairHolder {
    public final BillingHelper first;
    public final InventorySetupListener second;

    public PairHolder(BillingHelper first, InventorySetupListener second) {
        this.first = first;
        this.second = second;
    }
}
