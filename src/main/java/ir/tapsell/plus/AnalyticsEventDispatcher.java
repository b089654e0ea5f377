/*
 * Adapts one analytics notification to the listener-set event interface: the byte chosen at
 * construction selects which static DefaultAnalyticsCollector routine receives the stored event
 * time together with each listener handed to invoke.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventDispatcher
implements ListenerSet.Event {
    /**
     * Selector fixed at construction; values 0 through 4 pick specific routines and any other
     * value falls to the default branch.
     */
    public final byte action;
    public final AnalyticsListener.EventTime eventTime;

    public AnalyticsEventDispatcher(AnalyticsListener.EventTime eventTime, byte by) {
        this.action = by;
        this.eventTime = eventTime;
    }

    @Override
    public final void invoke(Object object) {
        byte by = this.action;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        object = (AnalyticsListener)object;
        // Case 0 breaks out of the switch to the Q call below it; for example action 7 matches no
        // case and runs M, while action 0 runs Q.
        switch (by) {
            default: {
                DefaultAnalyticsCollector.M(eventTime, (AnalyticsListener)object);
                return;
            }
            case 4: {
                DefaultAnalyticsCollector.L(eventTime, (AnalyticsListener)object);
                return;
            }
            case 3: {
                DefaultAnalyticsCollector.c(eventTime, (AnalyticsListener)object);
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.o(eventTime, (AnalyticsListener)object);
                return;
            }
            case 1: {
                DefaultAnalyticsCollector.H(eventTime, (AnalyticsListener)object);
                return;
            }
            case 0: 
        }
        DefaultAnalyticsCollector.Q(eventTime, (AnalyticsListener)object);
    }
}
