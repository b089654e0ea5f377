/*
 * Supplies a corner size for a rectangle by clamping a fixed radius to half the rectangle's
 * shorter side; equality and hashing depend only on that radius.
 */
package ir.tapsell.plus;

import android.graphics.RectF;

import androidx.core.math.MathUtils;

import java.util.Arrays;

public final class ClampedCornerSize implements RectMeasurer {
    public final float radius;

    public ClampedCornerSize(float rectCornerSize) {
        this.radius = rectCornerSize;
    }

    @Override
    public final float measure(RectF rect) {
        // Half the shorter side is the cap: a 100x40 rect with radius 30 yields min(50, 20) = 20,
        // and a negative radius clamps up to 0.
        float boundedDimension = Math.min(rect.width() / 2.0f, rect.height() / 2.0f);
        return MathUtils.clamp(this.radius, 0.0f, boundedDimension);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ClampedCornerSize)) {
            return false;
        } else {
            ClampedCornerSize other = (ClampedCornerSize) o;
            return this.radius == other.radius;
        }
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[] { this.radius };
        return Arrays.hashCode(values);
    }
}
