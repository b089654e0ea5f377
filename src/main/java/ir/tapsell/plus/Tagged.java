/*
 * Declares a marker interface with no members, so implementing types can be picked out by type
 * checks alone.
 */
package ir.tapsell.plus;

public interface Tagged {
}
