/*
 * ViewDragHelper callback that lets a SideSheetBehavior's sheet be dragged sideways only. It
 * captures only the behavior's own sheet view, clamps horizontal moves into the bounds the
 * delegate gives, keeps a coplanar sibling's margins in step as the sheet moves, and on release
 * asks the behavior for a target state and settles there.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends ViewDragHelper.Callback {
    public final SideSheetBehavior behavior;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior) {
        this.behavior = sideSheetBehavior;
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // Returning the current top locks vertical motion.
        return view.getTop();
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewDragStateChanged(int state) {
        // State 1 is ViewDragHelper's dragging state; the behavior switches to its own dragging
        // state only if draggable is set.
        if (state == 1 && this.behavior.draggable) {
            this.behavior.setStateInternal(1);
        }
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        // The delegate's g() and f() serve as the lower and upper clamp bounds; with 100 and 400,
        // for example, a requested left of 450 becomes 400.
        return MathUtils.clamp(left, sideSheetBehavior.sheetDelegate.g(), this.behavior.sheetDelegate.f());
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        View viewquit = sideSheetBehavior.getCoplanarSiblingView();
        if (viewquit != null) {
            // The margins are recomputed from the sheet's current left and right edges and set
            // again so the sibling is laid out anew; a sibling without layout params is left
            // alone.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewquit.getLayoutParams();
            if (marginLayoutParams != null) {
                sideSheetBehavior.sheetDelegate.updateCoplanarSiblingLayoutParams(marginLayoutParams, view.getLeft(), view.getRight());
                viewquit.setLayoutParams(marginLayoutParams);
            }
        }
        // The slide is dispatched after the sibling update and gets the new left edge.
        sideSheetBehavior.dispatchOnSlide(view, left);
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        // calculateTargetStateOnViewReleased derives the target state from the release velocities
        // before settling starts.
        sideSheetBehavior.startSettling(view, sideSheetBehavior.calculateTargetStateOnViewReleased(view, xVelocity, yVelocity), this.behavior.shouldSkipSmoothAnimation());
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final int getViewHorizontalDragRange(View view) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        // The drag range is the child width plus the inner margin; for example, 300 plus 16 gives
        // 316.
        return sideSheetBehavior.childWidth + sideSheetBehavior.getInnerMargin();
    }

    @Override // androidx.customview.widget.ViewDragHelper.Callback
    public final boolean tryCaptureView(View view, int pointerId) {
        // Capture is refused while in state 1, when there is no view reference, or for any view
        // other than the referenced sheet; pointerId is not used.
        return (this.behavior.state == 1 || this.behavior.viewRef == null || this.behavior.viewRef.get() != view) ? false : true;
    }
}
