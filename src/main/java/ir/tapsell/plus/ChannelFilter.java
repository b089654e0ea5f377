/*
 * A predicate over Channel arrays that keeps one channel number and answers with
 * Music.voiceListMismatch for that number and the tested array.
 */
package ir.tapsell.plus;

import java.util.function.Predicate;

import garberex.music.Channel;
import garberex.music.Music;

public final class ChannelFilter implements Predicate {
    public final int channel;

    public ChannelFilter(int channel) {
        this.channel = channel;
    }

    @Override
    public final boolean test(Object obj) {
        // Any argument that is not a Channel array throws ClassCastException.
        Channel[] channelArr = (Channel[]) obj;
        return Music.voiceListMismatch(this.channel, channelArr);
    }
}
