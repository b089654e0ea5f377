package ir.tapsell.plus;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

import java.util.Iterator;

/**
 * Responds to connectivity changes. Only a switch to connected has any effect; losing connectivity
 * does nothing.
 */
public final class RequestRetryListener implements ConnectivityMonitor.ConnectivityListener {
    public final RequestManager requestManager;
    public final RequestTracker requestTracker;

    public RequestRetryListener(RequestManager requestManager, RequestTracker requestTracker) {
        this.requestManager = requestManager;
        this.requestTracker = requestTracker;
    }

    @Override // com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener
    public final void a(boolean isConnected) {
        if (isConnected) {
            // The tracker is read and changed while holding the request manager's monitor.
            synchronized (this.requestManager) {
                RequestTracker requestTracker = this.requestTracker;
                Iterator it = Util.e(requestTracker.a).iterator();
                while (it.hasNext()) {
                    Request request = (Request) it.next();
                    // Requests that pass both checks are cleared first. Then each one is either
                    // added to b or has g() called on it, depending on c.
                    if (!request.i() && !request.d()) {
                        request.clear();
                        if (requestTracker.c) {
                            requestTracker.b.add(request);
                        } else {
                            request.g();
                        }
                    }
                }
            }
        }
    }
}
