/*
 * Empty interface with no members, usable only as a type marker.
 */
package ir.tapsell.plus;

public abstract interface MarkerInterface3
{
}
