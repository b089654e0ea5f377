/*
 * Holds a TrackSelector and hands it out through Guava's Supplier interface, so code that asks for
 * a supplier can be given a ready-made selector.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.google.common.base.Supplier;

public final class ExoPlayerBuilderSupplier
        implements Supplier {
    public final TrackSelector trackSelector;
    /**
     * A tag fixed at construction; get switches on it, and every branch gives the same result.
     */
    public final byte type;

    public ExoPlayerBuilderSupplier(TrackSelector trackSelector, byte b) {
        this.type = b;
        this.trackSelector = trackSelector;
    }

    @Override
    public final Object get() {
        byte b = this.type;
        TrackSelector trackSelector = this.trackSelector;
        // Every type returns the stored track selector, as ExoPlayer.Builder's suppliers do.
        switch (b) {
            case 0:
                return trackSelector;
            default:
                return trackSelector;
        }
    }
}
