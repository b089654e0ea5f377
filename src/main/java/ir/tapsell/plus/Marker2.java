/*
 * Empty interface with no members, carrying no behaviour.
 */
package ir.tapsell.plus;

public interface Marker2 {
}
