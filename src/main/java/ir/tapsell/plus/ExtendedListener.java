/*
 * Marker interface that adds no members, so any implementation is simply a ScriptTag.
 */
package ir.tapsell.plus;

public interface ExtendedListener extends ScriptTag {
}
