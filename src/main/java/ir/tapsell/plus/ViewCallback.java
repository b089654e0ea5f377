/*
 * Base callback with an optional view-shown hook and required hooks for binding views and item
 * positions.
 */
package ir.tapsell.plus;

import android.view.View;

public abstract class ViewCallback {
    public void onViewShown(View view) {
    }

    public abstract void onViewBound(View view);

    public abstract void onItemBound(View view, int position);
}
