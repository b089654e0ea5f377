/*
 * Turns an animation fraction into the colour of a loading indicator. setAnimationFraction stores
 * the fraction in both this object and the shared paint state, blends two neighbouring colours
 * from the spec, and invalidates the drawable so it redraws with the new colour. The two static
 * properties expose the animated values by name so that animators can drive them.
 */
package ir.tapsell.plus;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;

import androidx.core.math.MathUtils;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.google.android.material.loadingindicator.LoadingIndicatorSpec;

public final class LoadingIndicatorAnimator {
    public static final FloatProperty2 ANIMATION_FRACTION_PROPERTY = new FloatProperty2(Float.class, "animationFraction", (byte) 12);
    public static final IndexedProperty MORPH_FACTOR_PROPERTY = new IndexedProperty("morphFactor", (byte) 1);
    public float animationFraction;
    public ObjectAnimator indicatorAnimator;
    public IndicatorDrawable indicatorDrawable;
    public LoadingIndicatorSpec indicatorSpec;
    public float morphProgress;
    public IndicatorPaintState paintState;
    public int shapeIndex;
    public SpringAnimation springAnimation;

    public final void setAnimationFraction(float fraction) {
        this.animationFraction = fraction;
        IndicatorPaintState state = this.paintState;
        state.fraction = fraction;
        // Worked example with three spec colours: shapeIndex 2 gives index 1, which blends colour
        // 1 toward colour 2. shapeIndex 3 gives index 2, and toIndex wraps back to colour 0.
        int index = shapeIndex - 1;
        int[] colors = indicatorSpec.d;
        int fromIndex = index % colors.length;
        int toIndex = (fromIndex + 1) % colors.length;
        int fromColor = colors[fromIndex];
        int toColor = colors[toIndex];
        // Subtracting index and clamping gives a ratio between 0 and 1. For example, fraction 1.25
        // with index 1 gives 0.25. Any fraction at or beyond index + 1 stays at ratio 1.
        state.color = ColorBlender.blend(MathUtils.clamp(fraction - index, 0.0f, 1.0f), fromColor, toColor);
        Drawable drawable = this.indicatorDrawable;
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }
}
