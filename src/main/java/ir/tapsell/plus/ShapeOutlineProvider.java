/*
 * Supplies a view's outline from one of three captured targets, chosen by the kind byte: a Chip's
 * drawable, a CardShape's rounded bounds, or a PathShape's path. When a target has nothing to
 * draw, the outline is either made fully transparent or left as passed in.
 */
package ir.tapsell.plus;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final byte kind;
    public final Object target;

    public ShapeOutlineProvider(Object target, byte kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        byte kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0: {
                Chip chip = (Chip) target;
                // Without a chip drawable, alpha 0 makes the outline invisible, so the view casts
                // no shadow from it.
                if (chip.chipDrawable != null) {
                    chip.chipDrawable.getOutline(outline);
                } else {
                    outline.setAlpha(0.0F);
                }
                return;
            }
            case 1: {
                CardShape card = (CardShape) target;
                // The outline is left untouched when the card has no shape or its bounds are
                // empty.
                if (card.shape != null && !card.bounds.isEmpty()) {
                    RectF bounds = card.bounds;
                    // The float bounds are truncated toward zero by the int casts; for example, a
                    // left edge of 10.7 becomes 10, while the corner radius stays a float.
                    outline.setRoundRect(
                            (int) bounds.left,
                            (int) bounds.top,
                            (int) bounds.right,
                            (int) bounds.bottom,
                            card.cornerRadius
                    );
                }
                return;
            }
            default: {
                Path path = ((PathShape) target).path;
                // An empty path is skipped, and the outline keeps whatever state it came in with.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                }
            }
        }
    }
}
