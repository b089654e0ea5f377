/*
 * An empty implementation that adds no fields or methods to Placeholder.
 */
package ir.tapsell.plus;

public final class PlaceholderImpl implements Placeholder {
}
