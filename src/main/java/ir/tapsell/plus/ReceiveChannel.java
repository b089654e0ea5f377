package ir.tapsell.plus;

import java.util.concurrent.CancellationException;

public interface ReceiveChannel extends Mapper {
    void cancel(CancellationException cause);
    /**
     * The iterator needs a hasNext call before each next.
     */
    ChannelIteratorImpl iterator();
    ChannelDefaults Companion = ChannelDefaults.INSTANCE;
}
