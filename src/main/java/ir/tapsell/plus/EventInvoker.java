/*
 * Lets a media3 ListenerSet deliver one video analytics event to each AnalyticsListener, with the
 * event time and both numbers captured once and replayed for every listener.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Carries one analytics event with an int and a long argument. The constructor's parameter order
 * picks the event: (int, long) is onDroppedVideoFrames, (long, int) onVideoFrameProcessingOffset.
 */
public final class EventInvoker implements ListenerSet.Event {
    /**
     * Set by whichever constructor ran and never changed afterwards; invoke switches on it.
     */
    public final byte kind;
    public final int intArgument;
    public final long longArgument;
    public final AnalyticsListener.EventTime eventTime;

    public EventInvoker(AnalyticsListener.EventTime eventTime, int i, long j) {
        this.kind = (byte) 0;
        this.eventTime = eventTime;
        this.intArgument = i;
        this.longArgument = j;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Only kinds 0 and 1 occur, fixed by the constructor.
        switch (this.kind) {
            case 0:
                // obj must be an AnalyticsListener, or the cast throws ClassCastException.
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                int i = this.intArgument;
                long j = this.longArgument;
                AnalyticsListener.EventTime eventTime = this.eventTime;
                // In this callback the int is the dropped-frame count and the long the elapsed
                // time.
                analyticsListener.onDroppedVideoFrames(eventTime, i, j);
                return;
            default:
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                int i2 = this.intArgument;
                long j2 = this.longArgument;
                AnalyticsListener.EventTime eventTime2 = this.eventTime;
                // This callback takes the long before the int, the reverse of the dropped-frames
                // call above.
                analyticsListener2.onVideoFrameProcessingOffset(eventTime2, j2, i2);
                return;
        }
    }

    /**
     * A call with a long followed by an int resolves to this constructor and therefore to kind 1.
     */
    public EventInvoker(AnalyticsListener.EventTime eventTime, long j, int i) {
        this.kind = (byte) 1;
        this.eventTime = eventTime;
        this.longArgument = j;
        this.intArgument = i;
    }
}
