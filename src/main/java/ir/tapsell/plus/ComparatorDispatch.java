/*
 * Routes a raw Comparator's compare call to one of six typed comparison methods from media3 and
 * constraintlayout, chosen by the kind byte given at construction. Each case casts both arguments
 * to the type that method takes, so objects of another type throw ClassCastException.
 */
package ir.tapsell.plus;

import androidx.constraintlayout.core.utils.GridCore;
import androidx.media3.common.Format;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import java.util.Comparator;

/**
 * Dispatches compare(Object, Object) to one of several typed comparators.
 */
public final class ComparatorDispatch implements Comparator {
    /** Which typed comparator to dispatch to. */
    public final byte kind;

    public ComparatorDispatch(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: return BaseTrackSelection.a((Format) a, (Format) b);
            case 1: return DefaultTrackSelector.d((Integer) a, (Integer) b);
            case 2: return DefaultTrackSelector.a((Integer) a, (Integer) b);
            case 3: return GridCore.a((String) a, (String) b);
            case 4: return LeastRecentlyUsedCacheEvictor.a((CacheSpan) a, (CacheSpan) b);
            // Kind 5 and every other value outside 0 to 4 compare SlowMotionData segments.
            default: return SlowMotionData.Segment.a((SlowMotionData.Segment) a, (SlowMotionData.Segment) b);
        }
    }
}
