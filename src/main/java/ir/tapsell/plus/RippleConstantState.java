/*
 * Shared state for ripple drawables, made of a shape drawable and an enabled flag. newDrawable
 * copies this state first, so each new RippleDrawableCompat gets its own shape.
 */
package ir.tapsell.plus;

import android.graphics.drawable.Drawable;

import com.google.android.material.ripple.RippleDrawableCompat;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class RippleConstantState extends android.graphics.drawable.Drawable.ConstantState
{
    public MaterialShapeDrawable shape;
    public boolean enabled;

    public RippleConstantState(RippleConstantState orig)
    {
        // orig.shape must be non-null. The no-argument constructor leaves shape null, so such a
        // state cannot be copied until shape is set.
        this.shape = (MaterialShapeDrawable)orig.shape.getConstantState().newDrawable();
        this.enabled = orig.enabled;
    }

    @Override
    public final int getChangingConfigurations()
    { return 0; }

    @Override
    public final Drawable newDrawable()
    { return new RippleDrawableCompat(new RippleConstantState(this), null); }

    public RippleConstantState()
    {}
}
