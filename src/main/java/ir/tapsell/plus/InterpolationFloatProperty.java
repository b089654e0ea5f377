/*
 * A FloatProperty named "interpolation" that reads and writes field k of a FocusRingDrawable, so
 * an animator can drive that value.
 */
package ir.tapsell.plus;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class InterpolationFloatProperty extends FloatProperty {
    public InterpolationFloatProperty() {
        super("interpolation");
    }

    @Override
    public final Object get(Object obj) {
        return ((FocusRingDrawable) obj).k;
    }

    public final void setValue(Object obj, float f) {
        FocusRingDrawable focusRingDrawable = (FocusRingDrawable) obj;
        focusRingDrawable.k = f;
        // Invalidating after each write makes the drawable redraw with the new value right away.
        focusRingDrawable.invalidateSelf();
    }
}
