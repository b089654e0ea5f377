/*
 * Declares one callback that derives a float value from a RectF.
 */
package ir.tapsell.plus;

import android.graphics.RectF;

public interface RectMeasurer {
    float measure(RectF bounds);
}
