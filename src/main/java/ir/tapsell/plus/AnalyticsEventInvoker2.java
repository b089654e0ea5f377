/*
 * Carries an exception and its event time so that a listener set can later replay them to each
 * AnalyticsListener. The kind byte picks which of four static helpers on DefaultAnalyticsCollector
 * receives the event time, exception and listener. The listener set calls invoke once per
 * listener, so one instance serves all of them.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
  /**
   * Kinds 0, 1 and 2 map to u, B and o0; any other value falls through to b.
   */
  public final byte kind;
  public final AnalyticsListener.EventTime eventTime;
  public final Exception error;

  public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, Exception exception, byte kind) {
    this.kind = kind;
    this.eventTime = eventTime;
    this.error = exception;
  }

  @Override
  public final void invoke(Object obj) {
    byte kind = this.kind;
    Object error = this.error;
    switch (kind) {
      case 1: {
        AnalyticsListener av2 = (AnalyticsListener) obj;
        // obj is cast to AnalyticsListener without a check, so an object of another type raises
        // ClassCastException.
        DefaultAnalyticsCollector.B(this.eventTime, (Exception) error, av2);
        break;
      }
      case 0: {
        AnalyticsListener av2 = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.u(this.eventTime, (Exception) error, av2);
        break;
      }
      case 2: {
        AnalyticsListener av3 = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.o0(this.eventTime, (Exception) error, av3);
        break;
      }
      default: {
        AnalyticsListener av2 = (AnalyticsListener) obj;
        DefaultAnalyticsCollector.b(this.eventTime, (Exception) error, av2);
        break;
      }
    }
  }
}
