/*
 * Wraps a stored long and one context object into an action whose role depends on the constructor.
 * Built from an EventTime with kind 0 to 3, it is a ListenerSet event: invoke passes the
 * EventTime, the long and the listener to one of four static DefaultAnalyticsCollector helpers.
 * Built from a Clock, it is a sample-eviction rule that delegates to
 * SlidingWeightedAverageBandwidthStatistic.a.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;

import java.util.Deque;

public final class AnalyticsEventAction
        implements ListenerSet.Event, SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {
    public final byte kind;
    public final long timeUs;
    /**
     * Holds the EventTime or the Clock given to the constructor. invoke casts it to EventTime and
     * shouldEvictSample casts it to Clock, so each object serves only the role it was built for.
     */
    public final Object clock;

    public AnalyticsEventAction(AnalyticsListener.EventTime eventTime, long timeUs, byte kind) {
        this.kind = kind;
        this.clock = eventTime;
        this.timeUs = timeUs;
    }

    @Override
    public final void invoke(Object listener) {

        // Kind 3, and any value other than 0, 1 or 2, takes the default branch.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.h((AnalyticsListener.EventTime) this.clock, this.timeUs, (AnalyticsListener) listener);
                break;
            case 1:
                DefaultAnalyticsCollector.h0((AnalyticsListener.EventTime) this.clock, this.timeUs, (AnalyticsListener) listener);
                break;
            case 2:
                DefaultAnalyticsCollector.S((AnalyticsListener.EventTime) this.clock, this.timeUs, (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.W((AnalyticsListener.EventTime) this.clock, this.timeUs, (AnalyticsListener) listener);
        }

    }

    public AnalyticsEventAction(long timeUs, Clock clock) {
        this.kind = 4;
        this.timeUs = timeUs;
        this.clock = clock;
    }

    @Override
    public final boolean shouldEvictSample(Deque samples) {
        Clock clock = (Clock) this.clock;
        return SlidingWeightedAverageBandwidthStatistic.a(this.timeUs, clock, samples);
    }
}
