/*
 * Empty interface with no members, usable only as a type tag.
 */
package ir.tapsell.plus;

public interface Marker4 {

}
