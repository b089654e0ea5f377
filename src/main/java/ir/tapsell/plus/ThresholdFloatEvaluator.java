/*
 * Float evaluator for animators that interpolates linearly and returns 0 for any result below 0.1,
 * negatives included. For example, from 0 to 1, fraction 0.05 gives 0.05, which becomes 0, while
 * fraction 0.5 gives 0.5. Start and end values must be Float objects.
 */
package ir.tapsell.plus;

import android.animation.FloatEvaluator;
import android.animation.TypeEvaluator;

public final class ThresholdFloatEvaluator implements TypeEvaluator {
    public final FloatEvaluator floatEvaluator = new FloatEvaluator();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Float start = (Float)startValue;
        Float end = (Float)endValue;
        float evaluated = this.floatEvaluator.evaluate(fraction, start, end);
        return evaluated < 0.1f ? 0.0f : evaluated;
    }
}
