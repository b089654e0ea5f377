/*
 * Drives an indeterminate circular progress animation with two lazily built ObjectAnimators on
 * this object: a repeating 0-to-1 animationFraction cycle and a one-shot 0-to-1
 * completeEndFraction run. startAnimator and resetProperties both build the animators if needed
 * and set the segment index, the first segment's colour and the completion fraction back to their
 * start values; startAnimator then runs the cycle. requestCancelAfterCycle ends the cycle through
 * the completion run, or cancels it directly when the drawable is hidden. Durations are base
 * milliseconds multiplied by spec.n.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularIndicatorAnimator extends IndicatorBase {

    public static final FastOutSlowInInterpolator FAST_OUT_SLOW_IN = InterpolatorConstants.fastOutSlowIn;
    public static final int[] SEGMENT_DELAYS_MS = new int[]{0, 1500, 3000, 4500};
    public static final float[] END_FRACTIONS = new float[]{0.1f, 0.87f};
    public static final FloatProperty2 ANIMATION_FRACTION = new FloatProperty2(Float.class, "animationFraction", (byte) 3);
    public static final FloatProperty2 COMPLETE_END_FRACTION = new FloatProperty2(Float.class, "completeEndFraction", (byte) 4);
    public final CircularProgressIndicatorSpec spec;
    public final TimeInterpolator interpolator;
    public int segmentIndex = 0;
    public float completeEndFraction;
    public float completeStartFraction;
    public ObjectAnimator animator;
    public ObjectAnimator completeAnimator;
    public IndeterminateAnimationCallback animatorCallback = null;

    public CircularIndicatorAnimator(Context context, CircularProgressIndicatorSpec spec) {
        super(1);
        this.spec = spec;
        this.interpolator = MotionResolver.resolveInterpolator(context, com.google.android.material.R.attr.motionEasingStandardInterpolator, FAST_OUT_SLOW_IN);
    }

    @Override
    public final void cancelAnimator() {
        Animator animator = this.animator;
        if (animator != null) animator.cancel();
    }

    @Override
    public final void resetProperties() {
        this.ensureAnimators();
        // Durations are set again from the current spec.n because ensureAnimators sets them only
        // when it creates the animators. With spec.n = 0.5, the cycle runs 3000 ms and the
        // completion run 250 ms.
        this.animator.setDuration((long) ((float) 6000 * spec.n));
        this.completeAnimator.setDuration((long) ((float) 500 * spec.n));
        this.segmentIndex = 0;
        ((IndicatorDrawable) this.segments.get(0)).color = this.spec.e[0];
        this.completeEndFraction = 0.0F;
    }

    @Override
    public final void registerCompleteCallback(IndeterminateAnimationCallback callback) {
        this.animatorCallback = callback;
    }

    @Override
    public final void requestCancelAfterCycle() {
        // Does nothing before ensureAnimators has run, or while a completion run is already going,
        // so repeated requests don't restart it.
        if (this.completeAnimator != null && !this.completeAnimator.isRunning()) {
            if (drawable.isVisible()) {
                this.completeAnimator.start();
            } else {
                cancelAnimator();
            }
        }
    }

    @Override
    public final void startAnimator() {
        // ensureAnimators has to run first, because a fresh instance has no animator to start.
        this.ensureAnimators();
        this.segmentIndex = 0;
        ((IndicatorDrawable) this.segments.get(0)).color = this.spec.e[0];
        this.completeEndFraction = 0.0F;
        this.animator.start();
    }

    @Override
    public final void unregisterCompleteCallback() {
        this.animatorCallback = null;
    }

    public final void ensureAnimators() {
        if (this.animator == null) {
            this.animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0.0F, 1.0F);
            this.animator.setDuration((long) ((float) 6000 * spec.n));
            // A null interpolator gives linear progression of the fraction.
            this.animator.setInterpolator(null);
            // -1 is ValueAnimator.INFINITE, so the cycle repeats until it is cancelled.
            this.animator.setRepeatCount(-1);
            this.animator.addListener(new AnimatorDispatchListener(this, (byte) 2));
        }

        if (this.completeAnimator == null) {
            this.completeAnimator = ObjectAnimator.ofFloat(this, COMPLETE_END_FRACTION, 0.0F, 1.0F);
            this.completeAnimator.setDuration((long) ((float) 500 * spec.n));
            this.completeAnimator.addListener(new CompleteAnimatorListener(this));
        }
    }
}
