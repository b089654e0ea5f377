/*
 * Smooth scroller for a carousel snap helper. Its speed depends on the scroll orientation. When
 * the target view appears, it asks the snap helper how far that view is from its snapped position
 * and updates the action to cover that distance with deceleration.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselSnapHelper;

public final class CarouselSmoothScroller2 extends LinearSmoothScroller {
    public final RecyclerView.LayoutManager layoutManager;
    public final CarouselSnapHelper snapHelper;

    public CarouselSmoothScroller2(CarouselSnapHelper carouselSnapHelper, Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.snapHelper = carouselSnapHelper;
        this.layoutManager = layoutManager;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Time per pixel is inversely proportional to screen density: 50/densityDpi for vertical
        // scrolling and 100/densityDpi for horizontal. At 400 dpi, for example, that is 0.125 ms
        // per pixel vertically and 0.25 ms per pixel horizontally.
        return (this.layoutManager.canScrollVertically() ? 50.0f : 100.0f) / displayMetrics.densityDpi;
    }

    @Override
    public final void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        CarouselSnapHelper carouselSnapHelper = this.snapHelper;
        // With no RecyclerView attached, the snap helper has nothing to measure, so the action is
        // left unchanged.
        if (carouselSnapHelper.recyclerView != null) {
            int[] distance = carouselSnapHelper.calculateDistanceToSnap(carouselSnapHelper.recyclerView.getLayoutManager(), targetView, true);
            int i = distance[0];
            int i2 = distance[1];
            // The longer of the two axis distances sets the duration, so a diagonal move takes the
            // time its larger component needs.
            int calculateTimeForDeceleration = calculateTimeForDeceleration(Math.max(Math.abs(i), Math.abs(i2)));
            // A duration of zero means no distance to cover, so the update is skipped and the
            // existing action stands.
            if (calculateTimeForDeceleration > 0) {
                action.update(i, i2, calculateTimeForDeceleration, this.mDecelerateInterpolator);
            }
        }
    }
}
