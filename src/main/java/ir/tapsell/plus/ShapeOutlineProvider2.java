/*
 * Supplies a shaped image view's outline from its shape appearance model. The view's
 * MaterialShapeDrawable is created lazily, bounded to the view's destination rectangle and asked
 * for the outline, which lets shadows and clipping follow the shape.
 */
package ir.tapsell.plus;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class ShapeOutlineProvider2 extends ViewOutlineProvider {
    public final Rect outlineRect = new Rect();
    public final ShapeableImageView view;

    public ShapeOutlineProvider2(ShapeableImageView shapeableImageView) {
        this.view = shapeableImageView;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        ShapeableImageView shapeableImageView = this.view;
        // Without a shape model the outline is left unset.
        if (shapeableImageView.shapeAppearanceModel == null) {
            return;
        }
        if (shapeableImageView.shadowDrawable == null) {
            // The drawable is cached on the view, so it is created at most once while
            // shadowDrawable stays set. Later calls only update its bounds.
            shapeableImageView.shadowDrawable = new MaterialShapeDrawable((ShapeAppearanceModel2) shapeableImageView.shapeAppearanceModel);
        }
        // RectF.round rounds each edge of the float destination to the nearest integer into a Rect
        // that is reused across calls.
        shapeableImageView.destination.round(this.outlineRect);
        shapeableImageView.shadowDrawable.setBounds(this.outlineRect);
        shapeableImageView.shadowDrawable.getOutline(outline);
    }
}
