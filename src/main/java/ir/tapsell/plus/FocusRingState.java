/*
 * Drawable constant state for FocusRingDrawable, so newDrawable can build drawables that share
 * these settings. The copy constructor first sets every field to a default: Integer.MIN_VALUE,
 * NaN, null or false for scalars and references, and FocusRingDrawable.q for the array x. Given a
 * source, it then copies the scalars and the wrapped state a. The shape appearance t is rebuilt
 * through its builder for the two known model types, the Rect w is copied with new Rect and the
 * array x with Arrays.copyOf.
 */
package ir.tapsell.plus;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.focus.FocusRingDrawable;

import java.util.Arrays;

public final class FocusRingState extends Drawable.ConstantState {
    /**
     * b is OR'ed with the wrapped state's value in getChangingConfigurations.
     */
    public int b;
    public boolean c;
    public int d;
    public boolean e;
    public int f;
    public int g;
    public int h;
    public int i;
    public float j;
    public int k;
    public float l;
    public int m;
    public float n;
    public int o;
    public float p;
    public int q;
    public float r;
    public int s;
    public ShapeAppearance t;
    public int u;
    public int v;
    public Rect w;
    /**
     * Copied by reference from a source, unlike t, w and x.
     */
    public Drawable.ConstantState a;
    public int[] x;

    public FocusRingState(FocusRingState focusRingState) {
        this.b = 0;
        this.c = false;
        // Numeric fields start at Integer.MIN_VALUE or NaN rather than 0, so zero stays a distinct
        // value.
        this.d = Integer.MIN_VALUE;
        this.e = false;
        this.f = Integer.MIN_VALUE;
        this.g = Integer.MIN_VALUE;
        this.h = Integer.MIN_VALUE;
        this.i = Integer.MIN_VALUE;
        this.j = Float.NaN;
        this.k = Integer.MIN_VALUE;
        this.l = Float.NaN;
        this.m = Integer.MIN_VALUE;
        this.n = Float.NaN;
        this.o = Integer.MIN_VALUE;
        this.p = Float.NaN;
        this.q = Integer.MIN_VALUE;
        this.r = Float.NaN;
        this.s = Integer.MIN_VALUE;
        this.t = null;
        this.u = Integer.MIN_VALUE;
        this.v = Integer.MIN_VALUE;
        this.w = null;
        // Without a source, this exact array object is kept rather than copied.
        this.x = FocusRingDrawable.q;
        // With a null source every field keeps the defaults above, and a stays null.
        if (focusRingState != null) {
            this.a = focusRingState.a;
            this.b = focusRingState.b;
            this.c = focusRingState.c;
            this.d = focusRingState.d;
            this.e = focusRingState.e;
            this.f = focusRingState.f;
            this.g = focusRingState.g;
            this.h = focusRingState.h;
            this.i = focusRingState.i;
            this.j = focusRingState.j;
            this.k = focusRingState.k;
            this.l = focusRingState.l;
            this.m = focusRingState.m;
            this.n = focusRingState.n;
            this.o = focusRingState.o;
            this.p = focusRingState.p;
            this.q = focusRingState.q;
            this.r = focusRingState.r;
            this.s = focusRingState.s;
            this.u = focusRingState.u;
            this.v = focusRingState.v;
            ShapeAppearance shapeAppearance = focusRingState.t;
            // Both known model types are rebuilt via toBuilder().build(). Any other type, and
            // null, is kept by reference, because instanceof is false for null.
            if (shapeAppearance instanceof ShapeAppearanceModel2) {
                this.t = ((ShapeAppearanceModel2) shapeAppearance).toBuilder().build();
            } else if (shapeAppearance instanceof StateListShapeAppearance) {
                this.t = ((StateListShapeAppearance) shapeAppearance).toBuilder().build();
            } else {
                this.t = shapeAppearance;
            }
            // Only a non-null Rect is copied; otherwise w stays null.
            if (focusRingState.w != null) {
                this.w = new Rect(focusRingState.w);
            }
            // Needs a non-null x in the source, or this throws NullPointerException.
            this.x = Arrays.copyOf(focusRingState.x, focusRingState.x.length);
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        Drawable.ConstantState constantState = this.a;
        // Example: a wrapped state reporting 0x4 and b of 0x1 give 0x5. With no wrapped state,
        // only b counts.
        return (constantState != null ? constantState.getChangingConfigurations() : 0) | this.b;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        // Passes this state object itself, so every drawable built from it refers to the same
        // FocusRingState.
        return new FocusRingDrawable(this, null, null);
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources) {
        return new FocusRingDrawable(this, resources, null);
    }
}
