/*
 * Marker interface that only extends CallbackBase and adds no members.
 */
package ir.tapsell.plus;

public interface BaseInterface extends CallbackBase {
}
