package ir.tapsell.plus;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class DrawGroup extends CanvasOp
{
    /**
     * Drawn in list order, so later children paint over earlier ones.
     */
    public final ArrayList<CanvasOp> children;
    public final Matrix matrix;

    /**
     * Keeps the given list and matrix as they are; later changes to them show in drawing.
     */
    public DrawGroup(ArrayList<CanvasOp> children, Matrix matrix)
    {
        this.children = children;
        this.matrix = matrix;
    }

    // Children are drawn with this group's own matrix, not the one passed in
    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowRenderer, int shadowElevation, Canvas canvas)
    {
        for (CanvasOp child : this.children)
			child.draw(this.matrix, shadowRenderer, shadowElevation, canvas);
    }
}
