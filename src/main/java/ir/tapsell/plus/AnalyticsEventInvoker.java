/*
 * Packs an event time and an int into a ListenerSet.Event, so one event can be delivered to each
 * listener of a set. invoke calls one of six static DefaultAnalyticsCollector helpers, chosen by
 * kind, and passes it both stored values plus the listener. Kinds 0 to 4 each map to one fixed
 * helper. Every other value, including negative ones, goes to b0.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
    /**
     * Set once in the constructor; it is the only input that decides which helper runs.
     */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;

    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int i, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.windowIndex = i;
    }

    /**
     * Runs once per listener. Each listener is cast to AnalyticsListener, so any other type throws
     * ClassCastException.
     */
    @Override
    public final void invoke(Object listener) {
        switch (kind) {
            case 0:
                DefaultAnalyticsCollector.D(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
            case 1:
                DefaultAnalyticsCollector.d0(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
            case 2:
                DefaultAnalyticsCollector.r(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
            case 3:
                DefaultAnalyticsCollector.O(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
            case 4:
                DefaultAnalyticsCollector.n0(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
            default:
                DefaultAnalyticsCollector.b0(this.eventTime, this.windowIndex, (AnalyticsListener) listener);
                break;
        }
    }
}
