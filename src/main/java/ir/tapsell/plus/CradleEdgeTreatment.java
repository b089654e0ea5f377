package ir.tapsell.plus;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * Draws a straight edge from x 0 to length at y 0, with a cradle cut out around the FAB centred at
 * centerX plus horizontalOffset.
 */
public final class CradleEdgeTreatment extends EdgeTreatment implements Cloneable {
    public float horizontalOffset;

    /**
     * Size of the FAB corners. A value of -1 selects the circular cradle.
     */
    public float interpolation;

    /**
     * The diameter of the FAB that the cradle is being cut out of.
     */
    public float fabDiameter;

    /**
     * The margin between the FAB and the cradle, used to determine the cradle's size.
     */
    public float fabCradleMargin;

    /**
     * The vertical offset of the cradle. Must be positive.
     */
    public float cradleVerticalOffset;

    /**
     * The rounded corner radius of the cradle.
     */
    public float roundedCornerRadius;

    /**
     * Sets the vertical offset of the cradle; negative values are rejected.
     */
    public final void setCradleVerticalOffset(float cradleVerticalOffset) {
        // Zero is accepted; only strictly negative offsets are rejected.
        if (cradleVerticalOffset < 0) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }

        this.cradleVerticalOffset = cradleVerticalOffset;
    }

    @Override
    public final void getEdgePath(float length, float centerX, float shadowMultiplier, ShapePath shapePath) {
        if (fabDiameter == 0) {
            // Without a FAB diameter there is no cradle.
            shapePath.lineTo(length, 0);
            return;
        }

        // Cradle radius is half the FAB diameter plus one margin. For example, margin 5 and
        // diameter 56 give (10 + 56) / 2 = 33.
        float cradleSize = (fabCradleMargin * 2 + fabDiameter) / 2f;
        float modifiedCornerRadius = roundedCornerRadius * shadowMultiplier;
        float horizontalOffset = centerX + this.horizontalOffset;
        float verticalOffset = cradleVerticalOffset * shadowMultiplier;

        float fabDiameterWithShadow = (1f - shadowMultiplier) * cradleSize + verticalOffset;
        // If the adjusted depth reaches the cradle radius, adhangent would be at least radius and
        // the sqrt below would be NaN, so a plain line is drawn instead.
        if ((fabDiameterWithShadow / cradleSize) >= 1f) {
            shapePath.lineTo(length, 0);
            return;
        }

        float modifiedInterpolation = interpolation * shadowMultiplier;
        // The rounded path is used only when a corner size is set and it is not half the FAB
        // diameter. For example, diameter 56 with interpolation 28 differs by less than 0.1, so
        // the circular path is kept.
        boolean flip = interpolation != -1.0F && !(Math.abs((interpolation * 2) - fabDiameter) < 0.1F);
        float errorMultiplier;
        if (flip) {
            // In rounded mode the cradle depth is forced to 0 and the sweep is widened by 1.75
            // degrees.
            errorMultiplier = 1.75F;
            fabDiameterWithShadow = 0;
        } else {
            errorMultiplier = 0;
        }
        float radius = cradleSize + modifiedCornerRadius;

        // Horizontal intersection points between the cradle circle and the edge.
        float adhangent = fabDiameterWithShadow + modifiedCornerRadius;
        float hintercept =
                (float) Math.sqrt(radius * radius - adhangent * adhangent);
        float leftIntersection = horizontalOffset - hintercept;
        float rightIntersection = horizontalOffset + hintercept;
        // Angle in degrees where the corner circle meets the cradle circle. Equal hintercept and
        // adhangent give 45.
        float edgeAngle = (float) Math.toDegrees(Math.atan(hintercept / adhangent));

        float sweepAngle = ((90 - edgeAngle) + errorMultiplier);
        shapePath.lineTo(leftIntersection, 0);
        float arcRadius = modifiedCornerRadius * 2;
        shapePath.addArc(
                leftIntersection - modifiedCornerRadius,
                0,
                leftIntersection + modifiedCornerRadius,
                arcRadius,
                270,
                edgeAngle);

        if (!flip) {
            // Start 180 - sweepAngle and sweep 2 * sweepAngle - 180 are symmetric about 90. For
            // example, edgeAngle 30 gives a start of 120 and a sweep of -60, ending at 60.
            shapePath.addArc(
                    horizontalOffset - cradleSize,
                    -cradleSize - fabDiameterWithShadow,
                    horizontalOffset + cradleSize,
                    cradleSize - fabDiameterWithShadow,
                    180f - sweepAngle,
                    sweepAngle * 2 - 180f);
        } else {
            float doubleInterpolation = modifiedInterpolation * 2;
            float childCradleLeft = horizontalOffset - cradleSize;
            // Half of the circular sweep, so the two rounded corners share it.
            float childSweepAngle = (sweepAngle * 2 - 180f) / 2f;

            shapePath.addArc(
                    childCradleLeft,
                    -(modifiedInterpolation + fabCradleMargin),
                    fabCradleMargin + doubleInterpolation + childCradleLeft,
                    fabCradleMargin + modifiedInterpolation,
                    180f - sweepAngle,
                    childSweepAngle);

            // Straight line
            float childCradleRight = horizontalOffset + cradleSize;
            shapePath.lineTo(childCradleRight - (fabCradleMargin / 2f + modifiedInterpolation), fabCradleMargin + modifiedInterpolation);

            // Arc on the right side of the cradle
            float arc2SweepAngle = sweepAngle - 90.0F;
            shapePath.addArc(
                    childCradleRight - (doubleInterpolation + fabCradleMargin),
                    -(modifiedInterpolation + fabCradleMargin),
                    childCradleRight,
                    fabCradleMargin + modifiedInterpolation,
                    90,
                    arc2SweepAngle);
        }

        // Mirrors the left corner. It starts at 270 - edgeAngle so it ends at 270, back on the
        // edge line.
        shapePath.addArc(
                rightIntersection - modifiedCornerRadius,
                0,
                rightIntersection + modifiedCornerRadius,
                arcRadius,
                270 - edgeAngle,
                edgeAngle);
        // Always finishes at (length, 0), whichever path was taken.
        shapePath.lineTo(length, 0);
    }
}
