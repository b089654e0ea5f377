/*
 * Glide connectivity callback that restarts the tracker's requests when the network comes back. A
 * loss of connectivity triggers nothing.
 */
package ir.tapsell.plus;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

import java.util.Iterator;

public final class RequestRetryListener implements ConnectivityMonitor.ConnectivityListener {
    public final RequestManager requestManager;
    public final RequestTracker requestTracker;

    public RequestRetryListener(RequestManager requestManager, RequestTracker requestTracker) {
        this.requestManager = requestManager;
        this.requestTracker = requestTracker;
    }

    @Override // com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener
    public final void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // The restart runs while holding the request manager's monitor, so it cannot
            // interleave with other code that locks the same manager.
            synchronized (this.requestManager) {
                // Requests neither complete nor cleared are cleared, then begun, or kept pending while paused.
                this.requestTracker.restartRequests();
            }
        }
    }
}
