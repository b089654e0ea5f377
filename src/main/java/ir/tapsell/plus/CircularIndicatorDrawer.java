/*
 * Draws a circular progress indicator on a canvas, either as plain arcs or as a wavy stroke that
 * follows a cached path. draw() moves the canvas to the indicator's centre, turns it so that angle
 * 0 is at the top, scales it and optionally mirrors it. It also derives the stroke width, corner
 * radius, gap and centreline radius for the current frame from the spec and a grow fraction.
 * drawSegment and drawIndeterminate then pass fractional start and end positions to
 * drawArcSegment, which turns them into angles, removes the gaps and the end caps, and strokes
 * either an arc or a piece of the wavy path. drawArcSegment calls updatePath only when the radius,
 * wave offset or wavelength differs from the cached values, and it reads fields that draw() sets,
 * so draw() has to run first.
 */
package ir.tapsell.plus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Pair;

import androidx.core.math.MathUtils;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

import java.util.ArrayList;

public final class CircularIndicatorDrawer extends IndicatorDrawer {
    /**
     * Spec thickness multiplied by the grow fraction given to draw().
     */
    public float strokeWidth;
    /**
     * Cap corner radius: the smaller of thickness / 2 (integer division) and the spec corner
     * radius, times the grow fraction.
     */
    public float radius;
    public float scaledGap;
    /**
     * Radius of the stroke's centreline. Arc bounds, cap placement and the base circle of the wavy
     * path all use it.
     */
    public float curveScale;
    public float segmentLength;
    /**
     * Wave offset that the cached path was built with. It is a cache key together with
     * cachedWavelength and cachedCurveScale.
     */
    public float pathOffset;
    public int cachedWavelength;
    public float cachedCurveScale;
    /**
     * Set just before each drawArcSegment call; it selects the wavy flag and the wavelength used
     * for that segment.
     */
    public boolean reversed;
    /**
     * 1 except while hiding with endMode 3, when it equals the grow fraction and shrinks the drawn
     * arc.
     */
    public float progressAlpha;
    public final RectF arcBounds = new RectF();
    /**
     * One pair of end-cap points, reused on every call so that no allocation is needed per frame.
     */
    public final Pair capPoints = new Pair(new CapPoint(), new CapPoint());

    public CircularIndicatorDrawer(CircularProgressIndicatorSpec circularProgressIndicatorSpec) {
        super(circularProgressIndicatorSpec);
    }

    @Override
    public final void draw(Canvas canvas, Rect rect, float f, boolean z, boolean z2) {
        // Ratio of the bounds to the intrinsic size; for example, 200 px wide over a size of 100
        // gives 2.
        float width = (rect.width() * 1.0f) / getSize();
        float height = (rect.height() * 1.0f) / getSize();
        CircularProgressIndicatorSpec circularProgressIndicatorSpec = (CircularProgressIndicatorSpec) this.spec;
        // Distance from the indicator's edge to its centre in unscaled units: half the diameter
        // plus the padding.
        float f2 = (circularProgressIndicatorSpec.diameter / 2.0f) + circularProgressIndicatorSpec.padding;
        float f3 = (f2 * width) + rect.left;
        float f4 = (f2 * height) + rect.top;
        canvas.translate(f3, f4);
        // After this rotation the canvas x axis points up, so angle 0 of every arc is at the top.
        canvas.rotate(-90.0f);
        canvas.scale(width, height);
        // A non-zero direction mirrors the y axis, which reverses the direction of the sweep. On
        // API level 29 a tiny extra rotation is also applied.
        if (circularProgressIndicatorSpec.direction != 0) {
            canvas.scale(1.0f, -1.0f);
            if (Build.VERSION.SDK_INT == 29) {
                canvas.rotate(0.1f);
            }
        }
        canvas.clipRect(-f2, -f2, f2, f2);
        // The thickness stays an int here, so i / 2 below truncates; a thickness of 5 gives 2.
        int i = circularProgressIndicatorSpec.thickness;
        this.strokeWidth = i * f;
        this.radius = Math.min(i / 2, circularProgressIndicatorSpec.getCornerRadius()) * f;
        this.scaledGap = circularProgressIndicatorSpec.gap * f;
        // Centreline radius: diameter 40 and thickness 4 give 18.
        float f5 = (circularProgressIndicatorSpec.diameter - i) / 2.0f;
        this.curveScale = f5;
        // While showing or hiding, f6 is half of the thickness not yet grown. The mode decides
        // whether the ring grows outward or inward: thickness 4 at f = 0.5 gives f6 = 1, so the
        // radius is 19 or 17.
        if (z || z2) {
            float f6 = (i * (1.0f - f)) / 2.0f;
            if ((z && circularProgressIndicatorSpec.startMode == 2) || (z2 && circularProgressIndicatorSpec.endMode == 1)) {
                this.curveScale = f5 + f6;
            } else if ((z && circularProgressIndicatorSpec.startMode == 1) || (z2 && circularProgressIndicatorSpec.endMode == 2)) {
                this.curveScale = f5 - f6;
            }
        }
        if (!z2 || circularProgressIndicatorSpec.endMode != 3) {
            this.progressAlpha = 1.0f;
        } else {
            this.progressAlpha = f;
        }
    }

    @Override
    public final void drawSegment(Canvas canvas, Paint paint, IndicatorSegment indicatorSegment, int i) {
        // Combines the segment colour with the alpha passed in before anything is drawn.
        int j = ThemeColors.withAlpha(indicatorSegment.color, i);
        // save/restore keeps the segment's rotation from carrying over to later draws on this
        // canvas.
        canvas.save();
        canvas.rotate(indicatorSegment.rotation);
        this.reversed = indicatorSegment.reversed;
        // capSize is used as both the start gap and the end gap. The start and end offsets become
        // the wave amplitude and the wave phase.
        drawArcSegment(canvas, paint, indicatorSegment.start, indicatorSegment.end, j, indicatorSegment.capSize, indicatorSegment.capSize, indicatorSegment.startOffset, indicatorSegment.endOffset, true);
        canvas.restore();
    }

    @Override
    public final void drawIndeterminate(Canvas canvas, Paint paint, float f, float f2, int j, int i, int i2) {
        int j2 = ThemeColors.withAlpha(j, i);
        // Indeterminate arcs are never wavy: wavyAllowed is false and the amplitude is 0.
        this.reversed = false;
        drawArcSegment(canvas, paint, f, f2, j2, i2, i2, 0.0f, 0.0f, false);
    }

    @Override
    public final int getIntrinsicHeight() {
        return getSize();
    }

    @Override
    public final int getIntrinsicWidth() {
        return getSize();
    }

    @Override
    public final void updatePath() {
        // Builds a unit circle from four cubic Béziers (0.5522848 is the standard circle control
        // factor) and traces it twice. A segment can then run past the start point without
        // wrapping.
        Path path = this.path;
        path.rewind();
        path.moveTo(1.0f, 0.0f);
        for (int i = 0; i < 2; i++) {
            path.cubicTo(1.0f, 0.5522848f, 0.5522848f, 1.0f, 0.0f, 1.0f);
            path.cubicTo(-0.5522848f, 1.0f, -1.0f, 0.5522848f, -1.0f, 0.0f);
            path.cubicTo(-1.0f, -0.5522848f, -0.5522848f, -1.0f, 0.0f, -1.0f);
            path.cubicTo(0.5522848f, -1.0f, 1.0f, -0.5522848f, 1.0f, 0.0f);
        }
        Matrix matrix = this.matrix;
        matrix.reset();
        float f = this.curveScale;
        // Scales the unit circle up to the current centreline radius.
        matrix.setScale(f, f);
        path.transform(matrix);
        IndicatorSpec spec = (CircularProgressIndicatorSpec) this.spec;
        boolean isWavy = spec.isWavy(this.reversed);
        PathMeasure pathMeasure = this.pathMeasure;
        if (isWavy) {
            // The plain circle is measured first; the path is then rebuilt as a wave sampled from
            // that measure.
            pathMeasure.setPath(path, false);
            float f2 = this.pathOffset;
            path.rewind();
            float length = pathMeasure.getLength();
            // Gives an even number of half-waves, at least 6. For example, a doubled length of
            // about 226 with wavelength 20 gives 226/20/2 = 5.65, truncated to 5 and then doubled
            // to 10 points, so segmentLength ≈ 22.6.
            int max = Math.max(3, (int) ((length / (this.reversed ? spec.reversedSegmentLength : spec.forwardSegmentLength)) / 2.0f)) * 2;
            this.segmentLength = length / max;
            ArrayList arrayList = new ArrayList();
            // Each step adds one point on the circle and one halfway point moved by offset(2 ×
            // pathOffset), so the points alternate to form the wave.
            for (int i = 0; i < max; i++) {
                CapPoint capPoint = new CapPoint();
                pathMeasure.getPosTan(this.segmentLength * i, capPoint.position, capPoint.tangent);
                CapPoint capPoint2 = new CapPoint();
                pathMeasure.getPosTan((this.segmentLength / 2.0f) + (this.segmentLength * i), capPoint2.position, capPoint2.tangent);
                arrayList.add(capPoint);
                capPoint2.offset(2.0f * f2);
                arrayList.add(capPoint2);
            }
            // Appends the first point again so that the wave closes on itself.
            arrayList.add((CapPoint) arrayList.get(0));
            CapPoint capPoint3 = (CapPoint) arrayList.get(0);
            path.moveTo(capPoint3.position[0], capPoint3.position[1]);
            int i2 = 1;
            while (i2 < arrayList.size()) {
                CapPoint capPoint4 = (CapPoint) arrayList.get(i2);
                // Each control handle is 0.48 of half a segment long. It runs forward along the
                // start point's tangent and backward along the end point's tangent, which keeps
                // the joins smooth.
                float f3 = 0.48f * (this.segmentLength / 2.0f);
                float[] fArr = capPoint3.position;
                float[] fArr2 = capPoint3.tangent;
                float[] fArr3 = new float[2];
                float[] fArr4 = new float[2];
                // The arrays are copied so that building the handles leaves the stored CapPoint
                // arrays unchanged.
                System.arraycopy(fArr, 0, fArr3, 0, 2);
                System.arraycopy(fArr2, 0, fArr4, 0, 2);
                float[] fArr5 = capPoint4.position;
                float[] fArr6 = capPoint4.tangent;
                float[] fArr7 = new float[2];
                float[] fArr8 = new float[2];
                System.arraycopy(fArr5, 0, fArr7, 0, 2);
                System.arraycopy(fArr6, 0, fArr8, 0, 2);
                float atan2 = (float) Math.atan2(fArr4[1], fArr4[0]);
                fArr3[0] = (float) ((Math.cos(atan2) * f3) + fArr3[0]);
                fArr3[1] = (float) MiscUtils.sineOffset(atan2, f3, fArr3[1]);
                float atan22 = (float) Math.atan2(fArr8[1], fArr8[0]);
                fArr7[0] = (float) ((Math.cos(atan22) * (-f3)) + fArr7[0]);
                fArr7[1] = (float) MiscUtils.sineOffset(atan22, -f3, fArr7[1]);
                path.cubicTo(fArr3[0], fArr3[1], fArr7[0], fArr7[1], capPoint4.position[0], capPoint4.position[1]);
                i2++;
                capPoint3 = capPoint4;
            }
        }
        // Points pathMeasure at the final path (the plain doubled circle or the wave) for later
        // getSegment and getPosTan lookups.
        pathMeasure.setPath(path, false);
    }

    /**
     * start and end are fractions of a turn, and the gaps are lengths on the centreline. The two
     * offsets only matter for wavy strokes.
     */
    public final void drawArcSegment(Canvas canvas, Paint paint, float start, float end, int color, int startGap, int endGap, float amplitudeFraction, float phaseFraction, boolean wavyAllowed) {
        float length;
        // An end below the start means the segment wraps: start 0.9 and end 0.1 give a length of
        // 0.2.
        if (end >= start) {
            length = end - start;
        } else {
            length = (end + 1.0f) - start;
        }
        // Brings the start into [0, 1); -0.25 becomes 0.75.
        float startFraction = start % 1.0f;
        if (startFraction < 0.0f) {
            startFraction += 1.0f;
        }
        // While fading, a segment crossing the start point is drawn as two parts
        if (this.progressAlpha < 1.0f) {
            // For example, a start of 0.9 and a length of 0.3 are drawn as 0.9–1.0 with only the
            // start gap and 1.0–1.2 with only the end gap.
            float endFraction = startFraction + length;
            if (endFraction > 1.0f) {
                drawArcSegment(canvas, paint, startFraction, 1.0f, color, startGap, 0, amplitudeFraction, phaseFraction, wavyAllowed);
                drawArcSegment(canvas, paint, 1.0f, endFraction, color, 0, endGap, amplitudeFraction, phaseFraction, wavyAllowed);
                return;
            }
        }
        // Angle in degrees that the corner radius covers on the centreline (arc length divided by
        // radius).
        float capDegrees = (float) Math.toDegrees(this.radius / this.curveScale);
        // Near-full rings are lengthened so that the caps meet. At a length of 1.0, the extra is
        // capDegrees/180 turns, which equals both caps' sweep, and flat rings move their start
        // back by half of that to stay centred.
        float overlap = length - 0.99f;
        if (overlap >= 0.0f) {
            float extra = overlap * capDegrees / 180.0f / 0.01f;
            length += extra;
            if (!wavyAllowed) {
                startFraction -= extra / 2.0f;
            }
        }
        // Both values are blended with progressAlpha through MathHelper.lerp, so the hide
        // animation can shrink the arc.
        float startLerp = MathHelper.lerp(1.0f - this.progressAlpha, 1.0f, startFraction);
        float lengthLerp = MathHelper.lerp(0.0f, this.progressAlpha, length);
        // Gaps are converted to degrees on the centreline: a gap of 3 at radius 18 is about 9.55°.
        float startGapDegrees = (float) Math.toDegrees(startGap / this.curveScale);
        float sweep = lengthLerp * 360.0f - startGapDegrees - (float) Math.toDegrees(endGap / this.curveScale);
        float startAngle = startLerp * 360.0f + startGapDegrees;
        // Nothing is drawn when the gaps use up the whole sweep.
        if (!(sweep <= 0.0f)) {
            IndicatorSpec spec = (CircularProgressIndicatorSpec) this.spec;
            // A wave needs the spec to be wavy in this direction, the caller to allow it, and a
            // positive amplitude.
            boolean wavy = spec.isWavy(this.reversed) && wavyAllowed && amplitudeFraction > 0.0f;
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(this.strokeWidth);
            float capWidth = this.radius * 2.0f;
            float capSweep = capDegrees * 2.0f;
            PathMeasure pathMeasure = this.pathMeasure;
            // Too short for an arc: draw a single scaled cap
            if (sweep < capSweep) {
                // A sweep of 5° against a capSweep of 10° gives a cap at half size, centred 2.5°
                // past the start angle.
                float scale = sweep / capSweep;
                float angle = capDegrees * scale + startAngle;
                CapPoint capPoint = new CapPoint();
                if (!wavy) {
                    // For flat strokes, rotate and offset place the point on the centreline at
                    // that angle.
                    capPoint.rotate(angle + 90.0f);
                    capPoint.offset(-this.curveScale);
                } else {
                    // For wavy strokes, the point is looked up on the path, which is rebuilt first
                    // if the radius or the offset has changed.
                    float distance = pathMeasure.getLength() * (angle / 360.0f) / 2.0f;
                    float offset = this.scaledGap * amplitudeFraction;
                    float curveScale = this.curveScale;
                    if (curveScale != this.cachedCurveScale || offset != this.pathOffset) {
                        this.pathOffset = offset;
                        this.cachedCurveScale = curveScale;
                        updatePath();
                    }
                    pathMeasure.getPosTan(distance, capPoint.position, capPoint.tangent);
                }
                paint.setStyle(Paint.Style.FILL);
                drawRoundCap(canvas, paint, capPoint, capWidth, this.strokeWidth, scale);
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            // With round caps the Paint rounds the ends. Otherwise the corner caps are drawn
            // separately at the end of this method.
            paint.setStrokeCap(spec.hasRoundCaps() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            // The stroked part is inset by one cap angle at each end so that the caps fill the
            // ends.
            float arcStart = startAngle + capDegrees;
            float arcSweep = sweep - capSweep;
            Pair capPoints = this.capPoints;
            ((CapPoint) capPoints.first).reset();
            ((CapPoint) capPoints.second).reset();
            if (!wavy) {
                ((CapPoint) capPoints.first).rotate(arcStart + 90.0f);
                ((CapPoint) capPoints.first).offset(-this.curveScale);
                ((CapPoint) capPoints.second).rotate(arcStart + arcSweep + 90.0f);
                ((CapPoint) capPoints.second).offset(-this.curveScale);
                float curveScale = this.curveScale;
                float negative = -curveScale;
                RectF arcBounds = this.arcBounds;
                arcBounds.set(negative, negative, curveScale, curveScale);
                canvas.drawArc(arcBounds, arcStart, arcSweep, false, paint);
            } else {
                // Angles become fractions of a turn. The path cache check also covers the
                // wavelength, because it sets the wave's point count.
                float startPosition = arcStart / 360.0f;
                float sweepFraction = arcSweep / 360.0f;
                float offset = this.scaledGap * amplitudeFraction;
                int wavelength;
                if (this.reversed) {
                    wavelength = spec.reversedSegmentLength;
                } else {
                    wavelength = spec.forwardSegmentLength;
                }
                float curveScale = this.curveScale;
                if (curveScale != this.cachedCurveScale || offset != this.pathOffset || wavelength != this.cachedWavelength) {
                    this.pathOffset = offset;
                    this.cachedWavelength = wavelength;
                    this.cachedCurveScale = curveScale;
                    updatePath();
                }
                Path segmentPath = this.segmentPath;
                segmentPath.rewind();
                // Keeps the sweep to at most one turn so that the end stays within the doubled
                // path.
                float clamp = MathUtils.clamp(sweepFraction, 0.0f, 1.0f);
                float rotation;
                if (spec.isWavy(this.reversed)) {
                    // phaseFraction is divided by the number of waves around the circle. The start
                    // moves forward by that much while the segment rotates back by the same angle,
                    // so the wave moves but the arc stays in place. For example, circumference 113
                    // and segmentLength 22.6 give 5 waves, so a phase of 0.5 gives 0.1 turn, or
                    // 36°.
                    float phase = phaseFraction / (float) (this.curveScale * 6.283185307179586 / this.segmentLength);
                    startPosition += phase;
                    rotation = 0.0f - phase * 360.0f;
                } else {
                    rotation = 0.0f;
                }
                float wrapped = startPosition % 1.0f;
                // The wavy path goes around twice, so distances are halved
                float segmentStart = pathMeasure.getLength() * wrapped / 2.0f;
                float segmentEnd = pathMeasure.getLength() * (wrapped + clamp) / 2.0f;
                // The cut piece starts with a moveTo, so it does not join earlier contents of
                // segmentPath.
                pathMeasure.getSegment(segmentStart, segmentEnd, segmentPath, true);
                CapPoint first = (CapPoint) capPoints.first;
                first.reset();
                // The cap points are taken from the cut's ends and then get the same rotation as
                // the path.
                pathMeasure.getPosTan(segmentStart, first.position, first.tangent);
                CapPoint second = (CapPoint) capPoints.second;
                second.reset();
                pathMeasure.getPosTan(segmentEnd, second.position, second.tangent);
                Matrix matrix = this.matrix;
                matrix.reset();
                matrix.setRotate(rotation);
                first.rotate(rotation);
                second.rotate(rotation);
                segmentPath.transform(matrix);
                canvas.drawPath(segmentPath, paint);
            }
            // Separate caps are needed only when the Paint does not round the ends and there is a
            // non-zero corner radius.
            if (!spec.hasRoundCaps() && this.radius > 0.0f) {
                paint.setStyle(Paint.Style.FILL);
                drawRoundCap(canvas, paint, (CapPoint) capPoints.first, capWidth, this.strokeWidth, 1.0f);
                drawRoundCap(canvas, paint, (CapPoint) capPoints.second, capWidth, this.strokeWidth, 1.0f);
            }
        }
    }

    /**
     * f is the cap width, f2 its height and f3 a uniform scale. The cap is a rounded rectangle
     * centred on the point and turned to its tangent.
     */
    public final void drawRoundCap(Canvas canvas, Paint paint, CapPoint capPoint, float f, float f2, float f3) {
        // The height is limited to the stroke width, and the corner radius scales with it but is
        // capped at half the width. Radius 2, stroke 4, height 4 and width 4 give a corner of 2,
        // which is a full circle.
        float min = Math.min(f2, this.strokeWidth);
        float f4 = (this.radius * min) / this.strokeWidth;
        float f5 = f / 2.0f;
        float min2 = Math.min(f5, f4);
        RectF rectF = new RectF(-f5, -min / 2.0f, f5, min / 2.0f);
        canvas.save();
        float[] fArr = capPoint.position;
        canvas.translate(fArr[0], fArr[1]);
        canvas.rotate(IndicatorDrawer.tangentAngle(capPoint.tangent));
        // Scaling after the translate and rotate shrinks the cap around its own centre.
        canvas.scale(f3, f3);
        canvas.drawRoundRect(rectF, min2, min2, paint);
        canvas.restore();
    }

    /**
     * Side length including padding on both sides: diameter 40 and padding 4 give 48.
     */
    public final int getSize() {
        return ((CircularProgressIndicatorSpec) this.spec).diameter + (((CircularProgressIndicatorSpec) this.spec).padding << 1);
    }
}
