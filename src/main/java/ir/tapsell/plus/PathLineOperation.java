/*
 * Adds a straight line to (lineX, lineY) measured in the operation's own coordinate space. The
 * path is mapped into that space with the inverse of the given matrix, extended, and then mapped
 * back with the matrix. The inherited matrix field is reused as storage for the inverse.
 */
package ir.tapsell.plus;

import android.graphics.Matrix;
import android.graphics.Path;

import com.google.android.material.shape.ShapePath.PathOperation;

public final class PathLineOperation extends PathOperation {
    public float lineX;
    public float lineY;

    @Override
    public final void applyToPath(Matrix matrix, Path path) {
        Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        path.lineTo(this.lineX, this.lineY);
        path.transform(matrix);
    }
}
