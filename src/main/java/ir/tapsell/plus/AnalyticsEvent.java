/*
 * Captures an event time, a text and two long values, and replays them to analytics listeners
 * through one of two static helpers on DefaultAnalyticsCollector, chosen by kind. ListenerSet
 * invokes the event with each listener, so every listener receives the same captured values.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent implements ListenerSet.Event {
    /**
     * 0 selects a0; any other value selects j0.
     */
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final String message;
    public final long startTime;
    public final long endTime;

    public AnalyticsEvent(AnalyticsListener.EventTime eventTime, String message, long startTime, long endTime, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.message = message;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The listener is cast to AnalyticsListener and passed last, after event time, text, startTime
     * and endTime in that order.
     */
    public final void invoke(Object listenerObject) {
        switch (this.kind) {
            case 0:
                long end = this.endTime;
                AnalyticsListener analyticsListener = (AnalyticsListener) listenerObject;
                DefaultAnalyticsCollector.a0(this.eventTime, this.message, this.startTime, end, analyticsListener);
                return;
            default:
                long end2 = this.endTime;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) listenerObject;
                DefaultAnalyticsCollector.j0(this.eventTime, this.message, this.startTime, end2, analyticsListener2);
                return;
        }
    }
}
