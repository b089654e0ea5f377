/*
 * Empty interface that only inherits KeyedItem's members and adds none.
 */
package ir.tapsell.plus;

public interface Marker3 extends KeyedItem {
}
