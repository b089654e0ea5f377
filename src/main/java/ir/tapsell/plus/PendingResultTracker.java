/*
 * Posts API results to a client's handler and keeps a process-wide weak set of pending entries.
 * dispatchResult marks the result as chained if it already was or if BasePendingResult.j yields
 * true. It then enqueues a message with what code 4 and returns the same result at once.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultTracker {

    public static final Set PENDING = Collections.newSetFromMap(new WeakHashMap());

    public final ApiClient client;

    public PendingResultTracker(ApiClient client) {
        this.client = client;
    }

    public static Set getPendingSet() {
        synchronized (PENDING) {
            return PENDING;
        }
    }

    public final ApiCallResult dispatchResult(final ApiCallResult result) {
        result.chained = result.chained || (Boolean) BasePendingResult.j.get();
        ClientState state = this.client.clientState;
        // The message carries a PendingCallback around the result, the request counter as read at
        // posting time, and the client.
        state.handler.sendMessage(state.handler.obtainMessage(4, new ResultMessage(new PendingCallback(result), state.requestCounter.get(), this.client)));
        return result;
    }
}
