/*
 * Wraps a single event-dispatcher call and its DecoderCounters as a Runnable so the call can run
 * later. Type 0 calls EventDispatcher.e and any other type calls EventDispatcher.d, each with the
 * stored dispatcher and counters.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class DecoderEventTask implements Runnable {
    public final VideoRendererEventListener.EventDispatcher dispatcher;

    public DecoderEventTask(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, byte b) {
        this.type = b;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    public final DecoderCounters counters;

    public final byte type;

    @Override
    public final void run() {
        byte b = this.type;
        DecoderCounters decoderCounters = this.counters;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        // Only 0 is tested, so every other byte value takes the default branch.
        switch (b) {
            case 0:
                VideoRendererEventListener.EventDispatcher.e(eventDispatcher, decoderCounters);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.d(eventDispatcher, decoderCounters);
                return;
        }
    }
}
