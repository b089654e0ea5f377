package ir.tapsell.plus;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;

import com.google.common.base.Supplier;

import java.util.concurrent.atomic.AtomicBoolean;

/** @noinspection rawtypes*/
public final class ExoBuilderSupplier implements Supplier {
    /**
     * Kinds 0 and 1 return value as a LoadControl, as ExoPlayer.Builder's suppliers do; any other kind
     * reads value as an AtomicBoolean.
     */
    public final byte kind;
    public final Object value;

    public ExoBuilderSupplier(Object value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return (LoadControl) this.value;
            case 1:
                return (LoadControl) this.value;
            default:
                // Returns the flag's current value, boxed as a Boolean.
                return ((AtomicBoolean) this.value).get();
        }
    }
}
