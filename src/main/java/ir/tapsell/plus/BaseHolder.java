/*
 * Abstract class with no members that makes its subclasses EmptyMarker types.
 */
package ir.tapsell.plus;

public abstract class BaseHolder
    implements EmptyMarker
{}
