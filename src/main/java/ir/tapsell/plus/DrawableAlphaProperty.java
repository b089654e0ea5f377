/*
 * Exposes a Drawable's alpha as an Integer-typed Android Property, shared through one static
 * instance, so property-based animators can read and write it.
 */
package ir.tapsell.plus;

import android.graphics.drawable.Drawable;
import android.util.Property;

public final class DrawableAlphaProperty extends Property {
    public static final DrawableAlphaProperty drawableAlphaProperty = new DrawableAlphaProperty(Integer.class, "drawableAlphaCompat");

    @Override
    public final Object get(Object obj) {
        Drawable drawable = (Drawable) obj;
        return Integer.valueOf(drawable.getAlpha());
    }

    @Override
    public final void set(Object obj, Object obj2) {
        Drawable drawable = (Drawable) obj;
        // A null value throws NullPointerException on unboxing, and the int goes straight to
        // setAlpha, whose range is 0 to 255.
        int intValue = ((Integer) obj2).intValue();
        drawable.setAlpha(intValue);
    }

    public DrawableAlphaProperty(Class cls, String str) {
        super(cls, str);
    }
}
