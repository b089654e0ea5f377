/*
 * TimeInterpolator that flips an Interpolator's output, returning one minus its value.
 */
package ir.tapsell.plus;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public final class ReversedInterpolator implements TimeInterpolator {
    public final Interpolator interpolator;

    public ReversedInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public static TimeInterpolator wrap(boolean forward, Interpolator interpolator) {
        // When forward is true the interpolator is returned unwrapped; otherwise it is wrapped so
        // it runs in reverse.
        return forward ? interpolator : new ReversedInterpolator(interpolator);
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        // For example, a linear inner curve at input 0.25 gives 0.75, so the output runs from 1
        // down to 0.
        return 1.0f - this.interpolator.getInterpolation(input);
    }
}
