/*
 * Static helpers that keep every use of GnssMeasurementsEvent.Callback in one class: its class
 * object, an unchecked cast to it, forwarding a measurement event or a status change, and pruning
 * a deque of queued items.
 */
package ir.tapsell.plus;

import android.location.GnssMeasurementsEvent;

import java.util.ArrayDeque;

public abstract class GnssCallbackHelper {

    public static Class callbackClass() {
        return GnssMeasurementsEvent.Callback.class;
    }

    public static GnssMeasurementsEvent.Callback asCallback(Object object) {
        return (GnssMeasurementsEvent.Callback) object;
    }

    public static void notifyMeasurementsReceived(
            GnssMeasurementsEvent.Callback callback, GnssMeasurementsEvent event) {
        callback.onGnssMeasurementsReceived(event);
    }

    public static void notifyStatusChanged(GnssMeasurementsEvent.Callback callback, int status) {
        callback.onStatusChanged(status);
    }

    public static void removeMatching(
            ArrayDeque pendingListenerOperations, ChannelFilter channelFilter) {
        // The ChannelFilter acts as the Predicate; each element it accepts is removed from the
        // deque in place.
        pendingListenerOperations.removeIf(channelFilter);
    }
}
