/*
 * Smooth scroller for a Material carousel that lets the CarouselLayoutManager decide how far to
 * move. The direction comes from the manager's scroll vector, and the distance along the
 * carousel's single axis comes from its keyline-based delta for the target's position. The cross
 * axis always gets 0, and so does either axis before the manager has a keyline state list.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.layoutManager = carouselLayoutManager;
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final int calculateDxToMakeVisible(View targetView, int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        if (carouselLayoutManager.keylineStateList == null || !carouselLayoutManager.isHorizontal()) {
            return 0;
        }
        // The snap preference argument is ignored; the delta depends only on the target view's
        // adapter position.
        return carouselLayoutManager.calculateScrollDeltaToMakePositionVisible(carouselLayoutManager.getPosition(targetView));
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final int calculateDyToMakeVisible(View targetView, int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        if (carouselLayoutManager.keylineStateList == null || carouselLayoutManager.isHorizontal()) {
            return 0;
        }
        return carouselLayoutManager.calculateScrollDeltaToMakePositionVisible(carouselLayoutManager.getPosition(targetView));
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final PointF computeScrollVectorForPosition(int i) {
        return this.layoutManager.computeScrollVectorForPosition(i);
    }
}
