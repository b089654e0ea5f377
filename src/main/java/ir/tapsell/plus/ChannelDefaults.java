/*
 * Holds the default channel buffer capacity, computed once at class load from the
 * kotlinx.coroutines.channels.defaultBuffer property.
 */
package ir.tapsell.plus;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int DEFAULT_BUFFER_CAPACITY = (int) AudioCodecUtils.getLongProperty(64L, 1L, 2147483646L, "kotlinx.coroutines.channels.defaultBuffer");
}
