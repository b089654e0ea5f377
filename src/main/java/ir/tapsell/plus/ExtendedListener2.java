/*
 * Adds no members to ScriptTag, so implementing it only marks a ScriptTag with this extra type.
 */
package ir.tapsell.plus;

public interface ExtendedListener2 extends ScriptTag {
}
