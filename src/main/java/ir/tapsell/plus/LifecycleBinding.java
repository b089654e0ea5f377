/*
 * Glide lifecycle listener that, on destroy, removes its Lifecycle from the request manager's
 * field a; start and stop do nothing.
 */
package ir.tapsell.plus;

import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.manager.LifecycleListener;

public final class LifecycleBinding implements LifecycleListener {
    public final com.bumptech.glide.manager.d requestManager;
    public final Lifecycle lifecycle;

    public LifecycleBinding(com.bumptech.glide.manager.d requestManager, Lifecycle lifecycle) {
        this.requestManager = requestManager;
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onDestroy() {
        // Uses the lifecycle stored at construction, so the removal targets the same lifecycle
        // this binding was created for.
        this.requestManager.a.remove(this.lifecycle);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
