/*
 * Empty interface with no members; it only gives its implementers a shared type.
 */
package ir.tapsell.plus;

public interface Marker5 {
}
