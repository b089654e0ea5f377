/*
 * Declares a marker interface that adds nothing to ValueProvider.
 */
package ir.tapsell.plus;

public interface CallbackInterface extends ValueProvider {
}
