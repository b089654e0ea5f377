/*
 * Marker interface that adds no members to `ScriptTag`.
 */
package ir.tapsell.plus;

public interface ShapeProvider extends ScriptTag {
}
