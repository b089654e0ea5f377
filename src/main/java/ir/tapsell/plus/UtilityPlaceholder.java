/*
 * Final class with no members; it cannot be extended and holds no state.
 */
package ir.tapsell.plus;

public final class UtilityPlaceholder {
}
