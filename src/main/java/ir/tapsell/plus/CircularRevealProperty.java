/*
 * Android Property that reads and writes a RevealInfo on any object cast to
 * CircularRevealDelegate; the shared CIRCULAR_REVEAL instance is the one ready for use.
 */
package ir.tapsell.plus;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import android.util.Property;

public final class CircularRevealProperty extends Property {
    public static final CircularRevealProperty CIRCULAR_REVEAL = new CircularRevealProperty(RevealInfo.class, "circularReveal");

    @Override
    public final Object get(Object obj) {
        // An object that is not a CircularRevealDelegate fails here with ClassCastException.
        return ((CircularRevealDelegate) obj).getRevealInfo();
    }

    @Override
    public final void set(Object obj, Object obj2) {
        ((CircularRevealDelegate) obj).setRevealInfo((RevealInfo) obj2);
    }

    public CircularRevealProperty(Class cls, String str) {
        super(cls, str);
    }
}
