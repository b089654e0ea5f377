/*
 * Static pass-throughs to the platform WindowInsetsAnimation and WindowInsets.Builder APIs. They
 * build animations and bounds, and set insets or visibility per type mask. The clear variants
 * write Insets.NONE, and init does nothing.
 */
package ir.tapsell.plus;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper2 {
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
    public static WindowInsetsAnimation createAnimation(int typeMask,
                                                        Interpolator interpolator,
                                                        long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
    public static void init() {}
    /**
     * Clearing writes Insets.NONE, which is zero on all four sides, for every type in the mask.
     */
    public static void clearInsets(WindowInsets.Builder builder, int typeMask) {
        builder.setInsets(typeMask, Insets.NONE);
    }
    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }
    public static void setVisible(WindowInsets.Builder builder, int typeMask, boolean visible) {
        builder.setVisible(typeMask, visible);
    }
    /**
     * Same as clearInsets but for the insets that ignore visibility, which the platform does not
     * accept for the IME type.
     */
    public static void clearInsetsIgnoringVisibility(WindowInsets.Builder builder, int typeMask) {
        builder.setInsetsIgnoringVisibility(typeMask, Insets.NONE);
    }
    public static void setInsetsIgnoringVisibility(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsetsIgnoringVisibility(typeMask, insets);
    }
}
