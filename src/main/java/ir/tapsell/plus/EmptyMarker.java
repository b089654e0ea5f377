/*
 * Declares an interface with no members, used only to mark implementing types.
 */
package ir.tapsell.plus;

public interface EmptyMarker {
}
