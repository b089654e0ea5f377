/*
 * Supplies a set of keys through a single getKeys method.
 */
package ir.tapsell.plus;

import java.util.Set;

public interface KeySetProvider {
    Set getKeys();
}
