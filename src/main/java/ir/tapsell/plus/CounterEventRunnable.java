/*
 * Defers handing a DecoderCounters object to an audio renderer event dispatcher. run() chooses
 * between two static dispatcher helpers by kind: kind 0 calls one, and every other value calls the
 * other.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class CounterEventRunnable implements Runnable {
    public final byte kind;
    public final AudioRendererEventListener.EventDispatcher element;
    public final DecoderCounters value;

    public CounterEventRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, byte b) {
        this.kind = b;
        this.element = eventDispatcher;
        this.value = decoderCounters;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        DecoderCounters decoderCounters = this.value;
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.element;
        switch (b) {
            case 0:
                AudioRendererEventListener.EventDispatcher.c(eventDispatcher, decoderCounters);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.d(eventDispatcher, decoderCounters);
                return;
        }
    }
}
