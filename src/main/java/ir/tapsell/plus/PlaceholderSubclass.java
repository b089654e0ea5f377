/*
 * Concrete final subclass of AudioCodecUtils that adds no members of its own.
 */
package ir.tapsell.plus;

public final class PlaceholderSubclass extends AudioCodecUtils {
}
