/*
 * Registers at most one back-gesture callback on a view's OnBackInvokedDispatcher and removes it
 * later; a non-null callback field marks it as registered.
 */
package ir.tapsell.plus;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public class BackNavigationHelper {
    public OnBackInvokedCallback callback;

    public OnBackInvokedCallback createCallback(BackGestureCallback callback) {
        Objects.requireNonNull(callback);
        return callback::handleBackInvoked;
    }

    /**
     * Priority true uses 1000000, the overlay priority, and false the default 0; without a
     * dispatcher nothing is stored, so a later call can retry.
     */
    public void register(BackGestureCallback callback, View view, boolean priority) {
        if (this.callback == null) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.registerOnBackInvokedCallback(priority ? 1000000 : 0, this.callback = createCallback(callback));
            }
        }
    }

    /**
     * callback is cleared only once a dispatcher was found to take the removal.
     */
    public void unregister(View view) {
        if (this.callback != null) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(this.callback);
                this.callback = null;
            }
        }
    }
}
