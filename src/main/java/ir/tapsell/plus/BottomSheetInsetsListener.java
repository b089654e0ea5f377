/*
 * Fits a bottom sheet view to the window insets, driven by the flags on its BottomSheetBehavior.
 * The method stores the top and bottom insets on the behavior and sets padding from the insets
 * plus the IntBox values first, third and fourth as start, end and bottom bases. It then moves
 * margins to the insets and recomputes peek height when bottom or gesture insets were used.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetInsetsListener implements InsetsListener {
    public final boolean applyGestureInset;
    public final BottomSheetBehavior behavior;

    public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean z) {
        this.behavior = behavior;
        this.applyGestureInset = z;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, IntBox intBox) {
        int systemWindowInsetBottom;
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets insets2 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        this.behavior.insetTop = insets.top;
        boolean isRtl = ViewLayoutDirection.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // When bottom padding follows insets, it becomes the system window bottom inset plus
        // intBox.fourth, so inset 48 and fourth 16 give 64; otherwise the current bottom padding
        // stays.
        if (this.behavior.paddingBottomSystemWindowInsets) {
            this.behavior.insetBottom = windowInsetsCompat.getSystemWindowInsetBottom();
            systemWindowInsetBottom = this.behavior.insetBottom + intBox.fourth;
        } else {
            systemWindowInsetBottom = paddingBottom;
        }
        if (this.behavior.paddingLeftSystemWindowInsets) {
            // In RTL the left edge is the end side, so third goes on the left and first on the
            // right; RTL with first 8, third 4 and left inset 10 gives left padding 14.
            paddingLeft = (isRtl ? intBox.third : intBox.first) + insets.left;
        }
        if (this.behavior.paddingRightSystemWindowInsets) {
            paddingRight = insets.right + (isRtl ? intBox.first : intBox.third);
        }
        // This cast throws if the view's layout params are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // z records whether any margin really changed, so setLayoutParams runs only when one did.
        boolean z = false;
        if (this.behavior.marginLeftSystemWindowInsets && marginLayoutParams.leftMargin != insets.left) {
            marginLayoutParams.leftMargin = insets.left;
            z = true;
        }
        if (this.behavior.marginRightSystemWindowInsets && marginLayoutParams.rightMargin != insets.right) {
            marginLayoutParams.rightMargin = insets.right;
            z = true;
        }
        if (this.behavior.marginTopSystemWindowInsets && marginLayoutParams.topMargin != insets.top) {
            marginLayoutParams.topMargin = insets.top;
            z = true;
        }
        if (z) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is always kept as it is; only left, right and bottom change here.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, systemWindowInsetBottom);
        if (this.applyGestureInset) {
            this.behavior.gestureInsetBottom = insets2.bottom;
        }
        if (this.behavior.paddingBottomSystemWindowInsets || this.applyGestureInset) {
            // Peek height is recomputed only after padding and the stored insets are set.
            this.behavior.updatePeekHeight(false);
        }
        // Returns the same insets object it received.
        return windowInsetsCompat;
    }
}
