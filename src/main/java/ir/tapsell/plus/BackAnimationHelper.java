/*
 * Builds what a predictive-back animation needs for a target view. It reads two Material
 * dimensions once at construction. createResetAnimator returns the view to unscaled, untranslated
 * state. getCornerRadii returns per-corner radii that follow the display's rounded corners. It
 * computes its eight-value array on the first call and stores it in cornerRadii, so later calls
 * return that same array until the field is cleared. targetView is inherited from
 * BackProgressBase.
 */
package ir.tapsell.plus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

public final class BackAnimationHelper extends BackProgressBase {
    public float progress;
    /**
     * Cache for getCornerRadii. It is null until first computed, then holds eight floats as x/y
     * radius pairs for top-left, top-right, bottom-right and bottom-left.
     */
    public float[] cornerRadii;
    public final float maxTranslationY;
    public final float minEdgeGap;
    public Rect initialBounds;
    public Rect currentBounds;

    /**
     * Both Material back-progress dimensions are read in pixels and kept in final fields, so they
     * reflect the resources at construction time only.
     */
    public BackAnimationHelper(View view) {
        super(view);
        Resources resources = view.getResources();
        minEdgeGap = resources.getDimension(com.google.android.material.R.dimen.m3_back_progress_main_container_min_edge_gap);
        maxTranslationY = resources.getDimension(com.google.android.material.R.dimen.m3_back_progress_main_container_max_translation_y);
    }

    /**
     * All four animators target the inherited targetView and run together, bringing scale back to
     * 1 and translation back to 0; the view argument only goes to the listener attached at the
     * end.
     */
    public final AnimatorSet createResetAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this.targetView, (Property<View, Float>) View.SCALE_X, 1.0f),
                ObjectAnimator.ofFloat(this.targetView, (Property<View, Float>) View.SCALE_Y, 1.0f),
                ObjectAnimator.ofFloat(this.targetView, (Property<View, Float>) View.TRANSLATION_X, 0.0f),
                ObjectAnimator.ofFloat(this.targetView, (Property<View, Float>) View.TRANSLATION_Y, 0.0f));
        animatorSet.addListener(new AnimatorDispatchListener(view, (byte)11));
        return animatorSet;
    }

    public final float[] getCornerRadii() {
        RoundedCorner bottomLeftCorner;
        RoundedCorner bottomRightCorner;
        RoundedCorner topRightCorner;
        RoundedCorner topLeftCorner;
        // Returning the cached array means the view's screen position is sampled only once per
        // cache lifetime.
        float[] cached = this.cornerRadii;
        if (cached != null) {
            return cached;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            float[] radii = new float[8];
            WindowInsets rootWindowInsets = this.targetView.getRootWindowInsets();
            // Without root insets (getRootWindowInsets returns null while the view is detached),
            // zeros are stored and returned, and later calls keep returning them from the cache.
            if (rootWindowInsets == null) {
                this.cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
                return this.cornerRadii;
            }
            DisplayMetrics displayMetrics = this.targetView.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            View view = this.targetView;
            int[] location = new int[2];
            // Corner matching compares the view's on-screen position with the display size from
            // DisplayMetrics.
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int width = this.targetView.getWidth();
            int height = this.targetView.getHeight();
            // A view corner takes the display's rounded-corner radius only when it sits on the
            // matching screen corner; positions 0 to 3 passed to getRoundedCorner are top-left,
            // top-right, bottom-right, bottom-left. Example: a view at (0, 0) sized 1080 by 2000
            // on a 1080 by 2400 display touches only the top edge, so both top corners get radii
            // and both bottom corners stay 0.
            boolean atTopLeft = left == 0 && top == 0;
            int radius = (!atTopLeft || Build.VERSION.SDK_INT < 31 || (topLeftCorner = rootWindowInsets.getRoundedCorner(0)) == null) ? 0 : topLeftCorner.getRadius();
            boolean atTopRight = left + width >= screenWidth && top == 0;
            int radius2 = (!atTopRight || Build.VERSION.SDK_INT < 31 || (topRightCorner = rootWindowInsets.getRoundedCorner(1)) == null) ? 0 : topRightCorner.getRadius();
            boolean atBottomRight = left + width >= screenWidth && top + height >= screenHeight;
            int radius3 = (!atBottomRight || Build.VERSION.SDK_INT < 31 || (bottomRightCorner = rootWindowInsets.getRoundedCorner(2)) == null) ? 0 : bottomRightCorner.getRadius();
            boolean atBottomLeft = left == 0 && top + height >= screenHeight;
            int radius4 = Build.VERSION.SDK_INT < 31 ? 0 : (!atBottomLeft || (bottomLeftCorner = rootWindowInsets.getRoundedCorner(3)) == null) ? 0 : bottomLeftCorner.getRadius();
            // Each radius is written twice, as the x and y of one corner, filling the eight-value
            // layout.
            radii[0] = radius;
            radii[1] = radius;
            radii[2] = radius2;
            radii[3] = radius2;
            radii[4] = radius3;
            radii[5] = radius3;
            radii[6] = radius4;
            radii[7] = radius4;
            this.cornerRadii = radii;
            return radii;
        }
        // Below API 31 there is no rounded-corner inset API, so every corner is 0.
        this.cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        return this.cornerRadii;
    }
}
