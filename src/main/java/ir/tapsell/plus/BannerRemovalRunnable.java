/*
 * Takes a banner view off the screen for MainActivity. The view is detached from its parent and
 * paused, ads are reloaded when keepAlive is set and ads are visible, and then the layout is
 * refreshed. Any throwable in these steps is swallowed, so a partial failure skips the remaining
 * steps silently.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import garberex.android.MainActivity;

public final class BannerRemovalRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean keepAlive;
    public final View view;

    public BannerRemovalRunnable(MainActivity activity, View view, boolean keepAlive) {
        this.activity = activity;
        this.view = view;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void run() {
        boolean unused = MainActivity.initialized;
        MainActivity mainActivity = this.activity;
        View view = this.view;
        try {
            if (view != null) {
                ViewParent parent = view.getParent();
                // Only a ViewGroup parent can remove a child. A view with no parent skips removal
                // but is still paused.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                mainActivity.AdsBannerPause(view);
            }
            if (this.keepAlive && mainActivity.adsVisible) {
                mainActivity.reloadAds(2);
            }
            mainActivity.refreshLayout(2);
        } catch (Throwable unused2) {
        }
    }
}
