/*
 * Guava cache RemovalListener that hands each removal notification to a wrapped listener through
 * the given executor instead of running it inline.
 */
package ir.tapsell.plus;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;

import java.util.concurrent.Executor;

public final class ExecutingRemovalListener implements RemovalListener {
    public final Executor executor;
    public final RemovalListener listener;

    public ExecutingRemovalListener(RemovalListener removalListener, Executor executor) {
        this.executor = executor;
        this.listener = removalListener;
    }

    @Override // com.google.common.cache.RemovalListener
    public final void onRemoval(RemovalNotification removalNotification) {
        // Each call builds a fresh asynchronous wrapper and returns once the notification has been
        // passed to executor.
        RemovalListeners.asynchronous(this.listener, this.executor).onRemoval(removalNotification);
    }
}
