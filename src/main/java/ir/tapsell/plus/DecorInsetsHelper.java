/*
 * Picks a back-navigation helper by SDK level, then passes register and unregister calls for one
 * target and view on to it. Below SDK 33 the helper is null, so applyInsets and clearInsets do
 * nothing.
 */
package ir.tapsell.plus;

import android.os.Build;
import android.view.View;

public final class DecorInsetsHelper {
    public final BackGestureCallback target;
    public final View view;
    public final BackNavigationHelper insetsHelper;

    public DecorInsetsHelper(BackGestureCallback target, View view) {
        BackNavigationHelper helper = null;
        // Checked from the highest level down. SDK 34 and later get the API 34 helper, and SDK 33
        // gets the base helper.
        if (Build.VERSION.SDK_INT >= 34) {
            helper = new BackNavigationHelperApi34();
        } else if (Build.VERSION.SDK_INT >= 33) {
            helper = new BackNavigationHelper();
        }

        this.insetsHelper = helper;
        this.target = target;
        this.view = view;
    }

    public final void applyInsets(boolean show) {
        BackNavigationHelper insetsHelper = this.insetsHelper;
        if (insetsHelper != null) {
            insetsHelper.register(this.target, this.view, show);
        }
    }

    public final void clearInsets() {
        BackNavigationHelper helper = this.insetsHelper;
        if (helper != null) {
            helper.unregister(this.view);
        }
    }
}
