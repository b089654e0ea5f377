/*
 * Empty interface that declares no members.
 */
package ir.tapsell.plus;

public interface MarkerType {
}
