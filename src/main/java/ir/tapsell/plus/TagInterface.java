/*
 * Marker interface with no members; implementing it only tags a type.
 */
package ir.tapsell.plus;

public interface TagInterface {
}
