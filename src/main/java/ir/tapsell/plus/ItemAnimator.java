/*
 * Abstract contract for subclasses that compute a view's margin offset, report an item count,
 * react to moves, set item visibility and animate a container to an offset.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public abstract class ItemAnimator {
    public abstract int getMarginOffset(View v, ViewGroup.MarginLayoutParams margin);

    public abstract void onMove(int position, View container, int offset);

    public abstract int getItemCount();

    public abstract ViewPropertyAnimator animateTo(View container, int offset);

    public abstract void setItemVisibility(View container, int offset);
}
