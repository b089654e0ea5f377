/*
 * Animates a view docked to its left or right edge in step with a predictive back gesture.
 * updateBackProgress scales the view about its docked edge as the gesture moves and counter-scales
 * each direct child, finishBackProgress slides the view fully off its edge, and cancelBackProgress
 * animates the scales back to 1. All three work on the base class's view and take durations and
 * the progress interpolator from it.
 */
package ir.tapsell.plus;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class BackProgressAnimator extends BackProgressBase {
    /**
     * Distances in pixels read once from Material dimension resources; updateBackProgress divides
     * each by the view's current width or height to get a scale fraction.
     */
    public final float maxScaleXDistanceShrink;
    public final float maxScaleXDistanceGrow;
    public final float maxScaleYDistance;

    public BackProgressAnimator(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXDistanceShrink = resources.getDimension(com.google.android.material.R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.maxScaleXDistanceGrow = resources.getDimension(com.google.android.material.R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.maxScaleYDistance = resources.getDimension(com.google.android.material.R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    public final void cancelBackProgress() {
        // Returns early when takeBackEvent yields null, so a cancel with no held back event starts
        // no animation.
        if (takeBackEvent() == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        View view = this.view;
        // The view's X and Y scales and each direct child's Y scale are animated back to 1 in one
        // set, sharing the base's cancelDuration.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, (Property<View, Float>) View.SCALE_X, 1.0f), ObjectAnimator.ofFloat(view, (Property<View, Float>) View.SCALE_Y, 1.0f));
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(viewGroup.getChildAt(i), (Property<View, Float>) View.SCALE_Y, 1.0f));
            }
        }
        animatorSet.setDuration(this.cancelDuration);
        animatorSet.start();
    }

    public final void finishBackProgress(BackEventCompat backEventCompat, int gravity, AnimatorListenerAdapter animatorListenerAdapter, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        int marginEnd;
        // Swipe edge 0 counts as the left edge; the flag is handed to AnimatorEndListener together
        // with the gravity.
        boolean leftSwipeEdge = backEventCompat.getSwipeEdge() == 0;
        View view = this.view;
        // START and END are resolved against layout direction first. Masking with 3 keeps the
        // horizontal bits, and only LEFT (3) passes the check, while RIGHT (5) gives 1.
        boolean gravityLeft = (Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & 3) == 3;
        int width = view.getWidth();
        float scaledWidth = width * view.getScaleX();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (gravityLeft) {
                marginEnd = marginLayoutParams.leftMargin;
            } else {
                marginEnd = marginLayoutParams.rightMargin;
            }
        } else {
            marginEnd = 0;
        }
        // The distance is the visible width plus the margin on the docked side, so the view clears
        // the screen edge; e.g. width 300 at scaleX 0.9 with a 16 px margin gives 286, negated to
        // -286 for a left-docked view.
        float translation = scaledWidth + marginEnd;
        if (gravityLeft) {
            translation = -translation;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, (Property<View, Float>) View.TRANSLATION_X, translation);
        if (animatorUpdateListener != null) {
            ofFloat.addUpdateListener(animatorUpdateListener);
        }
        ofFloat.setInterpolator(new FastOutSlowInInterpolator());
        // The duration is interpolated from gesture progress between the base's hideDurationMax
        // and hideDurationMin.
        ofFloat.setDuration(InterpolatorConstants.lerpDuration(backEventCompat.getProgress(), this.hideDurationMax, this.hideDurationMin));
        ofFloat.addListener(new AnimatorEndListener(this, leftSwipeEdge, gravity));
        // The end listener is added before the caller's adapter, so it is called first when the
        // slide ends.
        ofFloat.addListener(animatorListenerAdapter);
        ofFloat.start();
    }

    public final void updateBackProgress(int gravity, float progress, boolean leftSwipeEdge) {
        float interpolation = this.progressInterpolator.getInterpolation(progress);
        View view = this.view;
        boolean gravityLeft = (Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & 3) == 3;
        // The container grows when swiped from its own edge and shrinks otherwise.
        boolean grow = leftSwipeEdge == gravityLeft;
        int width = view.getWidth();
        int height = view.getHeight();
        float widthF = width;
        // A view that has not been laid out has zero size, and returning here avoids dividing by
        // zero below.
        if (widthF <= 0.0f) {
            return;
        }
        float heightF = height;
        if (heightF <= 0.0f) {
            return;
        }
        // Each distance becomes a fraction of the size; e.g. a 12 px shrink on a 300 px wide view
        // gives 0.04, so full progress sets scaleX to 0.96.
        float shrinkFraction = this.maxScaleXDistanceShrink / widthF;
        float growFraction = this.maxScaleXDistanceGrow / widthF;
        float yFraction = this.maxScaleYDistance / heightF;
        // The pivot sits on the docked edge, so scaling keeps the container attached to that edge.
        view.setPivotX(gravityLeft ? 0.0f : widthF);
        // Growing gives a positive delta and shrinking a negative one; both are 0 at interpolation
        // 0.
        float xDelta = InterpolatorConstants.lerp(0.0f, grow ? growFraction : -shrinkFraction, interpolation);
        float scaleX = xDelta + 1.0f;
        float scaleY = 1.0f - InterpolatorConstants.lerp(0.0f, yFraction, interpolation);
        // Skips a frame whose scale came out NaN rather than applying it to the view.
        if (Float.isNaN(scaleX) || Float.isNaN(scaleY)) {
            return;
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                float pivotX;
                // Each child pivots on the parent's far edge and top, expressed in the child's own
                // coordinates: parent width minus the child's right plus its width for a
                // left-docked parent, and minus the child's left otherwise.
                if (gravityLeft) {
                    int rightSpace = width - child.getRight();
                    pivotX = child.getWidth() + rightSpace;
                } else {
                    pivotX = -child.getLeft();
                }
                child.setPivotX(pivotX);
                child.setPivotY(-child.getTop());
                // When growing, children take 1 - xDelta on X and scaleX / scaleY times that on Y;
                // e.g. xDelta 0.05 with scaleY 0.98 gives 0.95 and about 1.018.
                float childScaleX = grow ? 1.0f - xDelta : 1.0f;
                // A zero parent scaleY would divide by zero, so the child's Y scale falls back to
                // 1.
                float childScaleY = scaleY != 0.0f ? scaleX / scaleY * childScaleX : 1.0f;
                if (!Float.isNaN(childScaleX) && !Float.isNaN(childScaleY)) {
                    child.setScaleX(childScaleX);
                    child.setScaleY(childScaleY);
                }
            }
        }
    }
}
