/*
 * Receiving side of a channel. Callers iterate elements through iterator or stop receiving with
 * cancel, and Companion exposes ChannelDefaults.INSTANCE.
 */
package ir.tapsell.plus;

import kotlinx.coroutines.channels.ChannelIterator;

import java.util.concurrent.CancellationException;

public interface ReceiveChannel extends Mapper {
    void cancel(CancellationException cause);
    ChannelIterator iterator();
    ChannelDefaults Companion = ChannelDefaults.INSTANCE;
}
