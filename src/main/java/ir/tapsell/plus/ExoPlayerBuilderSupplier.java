package ir.tapsell.plus;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import com.google.common.base.Supplier;

public final class ExoPlayerBuilderSupplier
        implements Supplier {
    public final TrackSelector trackSelector;
    public final byte type;

    public ExoPlayerBuilderSupplier(TrackSelector trackSelector, byte b) {
        this.type = b;
        this.trackSelector = trackSelector;
    }

    @Override
    public final Object get() {
        byte b = this.type;
        TrackSelector trackSelector = this.trackSelector;
        // Only type 0 calls s, and any other value calls m. Both build from the stored track
        // selector.
        switch (b) {
            case 0:
                return ExoPlayer.Builder.s(trackSelector);
            default:
                return ExoPlayer.Builder.m(trackSelector);
        }
    }
}
