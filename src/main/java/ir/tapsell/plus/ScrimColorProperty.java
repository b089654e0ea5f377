/*
 * Exposes a CircularRevealDelegate's scrim color as an Integer Property named
 * circularRevealScrimColor, shared through the SCRIM_COLOR instance, so property-based animators
 * can read and write it. set unboxes its argument, so a null value throws NullPointerException.
 */
package ir.tapsell.plus;

import android.util.Property;

public final class ScrimColorProperty extends Property {
    public static final ScrimColorProperty SCRIM_COLOR = new ScrimColorProperty(Integer.class, "circularRevealScrimColor");

    @Override // android.util.Property
    public final Object get(Object obj) {
        return Integer.valueOf(((CircularRevealDelegate) obj).getCircularRevealScrimColor());
    }

    @Override // android.util.Property
    public final void set(Object obj, Object obj2) {
        ((CircularRevealDelegate) obj).setCircularRevealScrimColor(((Integer) obj2).intValue());
    }

    public ScrimColorProperty(Class cls, String str) {
        super(cls, str);
    }
}
