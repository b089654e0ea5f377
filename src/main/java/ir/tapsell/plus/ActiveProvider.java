/*
 * Interface pairing a session handle getter with an active-state check.
 */
package ir.tapsell.plus;

public interface ActiveProvider {
    AlwaysActiveHandle getSession();

    boolean isActive();
}
