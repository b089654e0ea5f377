/*
 * MaterialShapeDrawable whose stroke is drawn with a rectangle cut out of it. The rectangle is
 * held in shape.bounds. setBounds changes it and invalidates the drawable, drawStrokeShape clips
 * it out while drawing the stroke, and mutate gives the drawable a new ShapeAppearanceState built
 * from the current one.
 */
package ir.tapsell.plus;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.google.android.material.shape.MaterialShapeDrawable;

public final class RoundedShapeDrawable extends MaterialShapeDrawable {
    public static final int DEFAULT;
    public ShapeAppearanceState shape;

    static {
        DEFAULT = 0;
    }

    // Updates the cut-out rectangle and redraws only when it changed.
    public final void setBounds(float left, float top, float right, float bottom) {
        RectF bounds = shape.bounds;
        if (left != bounds.left || top != bounds.top
                || right != bounds.right || bottom != bounds.bottom) {
            bounds.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    @Override
    public final void drawStrokeShape(Canvas canvas) {
        // An empty rectangle, such as 0,0,0,0, means there is no cut-out, so the stroke is drawn
        // unclipped.
        if (shape.bounds.isEmpty()) {
            super.drawStrokeShape(canvas);
        } else {
            // Saving and restoring keeps the clip limited to this stroke; without the restore, the
            // cut-out would also clip whatever the canvas draws next.
            canvas.save();
            // API 26 and later use the clip-out helper; older versions make the same cut with a
            // DIFFERENCE clip.
            if (Build.VERSION.SDK_INT >= 26) {
                GraphicsUtil.clipOutRect(canvas, shape.bounds);
            } else {
                canvas.clipRect(shape.bounds, Region.Op.DIFFERENCE);
            }
            super.drawStrokeShape(canvas);
            canvas.restore();
        }
    }

    @Override
    public final Drawable mutate() {
        // Later setBounds calls change the new state object now held in shape.
        shape = new ShapeAppearanceState(shape);
        return this;
    }

    public RoundedShapeDrawable(ShapeModel shapeModel) {
        super(shapeModel);
    }
}
