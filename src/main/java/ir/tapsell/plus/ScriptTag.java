/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package ir.tapsell.plus;

public interface ScriptTag {

}
