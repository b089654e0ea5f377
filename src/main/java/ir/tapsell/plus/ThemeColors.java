/*
 * Resolves theme color attributes to color ints or ColorStateLists and does alpha and luminance
 * arithmetic on colors. Lookups go through MaterialAttributes.resolve and prefer a referenced
 * color resource over the raw data value.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {
    /**
     * Scales the color's own alpha by alphaFactor/255 with integer division; alpha 200 and factor
     * 128 give 25600/255 = 100.
     */
    public static int withAlpha(int color, int alphaFactor) {
        return ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alphaFactor) / 255);
    }

    public static int resolveColor(Context context, int attr, int defaultValue) {
        Integer color = resolveColorOrNull(context, attr);
        return color != null ? color.intValue() : defaultValue;
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value != null) {
            return Integer.valueOf(getColorFromValue(context, value));
        }
        return null;
    }

    /**
     * A missing attribute gives null; a resource reference gives that resource's list, a nonzero
     * raw value a one-color list, and raw 0 null.
     */
    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value == null) {
            return null;
        }
        int i = value.resourceId;
        if (i != 0) {
            return ContextCompat.getColorStateList(context, i);
        }
        int i2 = value.data;
        return i2 != 0 ? ColorStateList.valueOf(i2) : null;
    }

    /**
     * 0 counts as not light; otherwise luminance above 0.5 is light.
     */
    public static boolean isLight(int color) {
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * background's alpha is scaled by alpha and rounded, then composited over fill; an opaque
     * background at 0.5 gives round(127.5) = 128.
     */
    public static int blendOver(float alpha, int fill, int background) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(background, Math.round(Color.alpha(background) * alpha)), fill);
    }

    public static int getColorFromValue(Context context, TypedValue value) {
        int i = value.resourceId;
        return i != 0 ? ContextCompat.getColor(context, i) : value.data;
    }
}
