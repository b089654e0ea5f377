/*
 * Draws a shadow strip along a straight edge running from a pivot point to the end point of a
 * PathLineOperation. draw builds a rectangle as long as that edge and i pixels tall, turns and
 * moves it onto the edge with the transform matrix, and fills it with a three-color gradient from
 * the ShadowPainter. For example, pivot (0,0), end (3,4) and i = 10 give a strip 5 long, rotated
 * by about 53.13 degrees.
 */
package ir.tapsell.plus;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientSegment extends CanvasOp {
    public final float pivotX;
    public final float pivotY;
    public final PathLineOperation start;

    public GradientSegment(PathLineOperation shapePath, float pivotX, float pivotY) {
        this.start = shapePath;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter shadowRenderer, int i, Canvas canvas) {
        PathLineOperation shapePath = this.start;
        // Edge length from pivot to end point; hypot gives the same result whichever of dx and dy
        // comes first.
        float hypot = (float) Math.hypot(shapePath.lineY - this.pivotY, shapePath.lineX - this.pivotX);
        RectF rectF = new RectF(0.0f, 0.0f, hypot, 0.0f);
        // Reuses the inherited transform; set overwrites its previous contents, so nothing from an
        // earlier draw carries over.
        Matrix matrix2 = this.transform;
        matrix2.set(matrix);
        // Pre-concatenation applies the rotation to the strip first, then the move to the pivot,
        // then the caller's matrix.
        matrix2.preTranslate(this.pivotX, this.pivotY);
        matrix2.preRotate(getAngle());
        shadowRenderer.getClass();
        // With i = 10 the rectangle goes from bottom 0 to 10 and then shifts up to span y -10..0,
        // so it lies on one side of the edge line.
        rectF.bottom += i;
        rectF.offset(0.0f, -i);
        // Fills the shared static color array: endAlpha at the top (far side), startAlpha at the
        // bottom, which touches the edge.
        int[] iArr = ShadowPainter.threeColors;
        iArr[0] = shadowRenderer.endAlpha;
        iArr[1] = shadowRenderer.midAlpha;
        iArr[2] = shadowRenderer.startAlpha;
        Paint paint = shadowRenderer.outerPaint;
        float f2 = rectF.left;
        float f3 = rectF.top;
        paint.setShader(new LinearGradient(f2, f3, f2, rectF.bottom, iArr, ShadowPainter.threeStops, Shader.TileMode.CLAMP));
        // save and restore keep the concatenated matrix from affecting later drawing on the
        // canvas.
        canvas.save();
        canvas.concat(matrix2);
        canvas.drawRect(rectF, paint);
        canvas.restore();
    }

    // Rotation of the line from the pivot to its end point, in degrees.
    public final float getAngle() {
        PathLineOperation shapePath = this.start;
        // Math.atan yields -90..90 degrees, e.g. pivot (0,0) and end (3,4) give about 53.13; if
        // both points share an x value, dy/0 gives ±90 for a nonzero dy and NaN when dy is also
        // zero.
        return (float) Math.toDegrees(Math.atan((shapePath.lineY - this.pivotY) / (shapePath.lineX - this.pivotX)));
    }
}
