/*
 * A public final class with no fields or methods of its own.
 */
package ir.tapsell.plus;

public final class EmptyMarker2 {
}
