/*
 * Shape constant state carrying a RectF bounds. The copy constructor reuses the source's bounds
 * object. newDrawable builds a RoundedShapeDrawable whose shape is this state, then invalidates it
 * so it redraws.
 */
package ir.tapsell.plus;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ShapeAppearanceState extends ShapeDrawableState {
    public final RectF bounds;

    public ShapeAppearanceState(ShapeAppearanceState state) {
        super(state);
        this.bounds = state.bounds;
    }

    @Override
    public Drawable newDrawable() {
        RoundedShapeDrawable drawable = new RoundedShapeDrawable(this);
        drawable.shape = this;
        drawable.invalidateSelf();
        return drawable;
    }

    public ShapeAppearanceState(ShapeAppearanceModel2 model, RectF bounds) {
        super(model);
        this.bounds = bounds;
    }
}
