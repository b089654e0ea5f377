/*
 * Drives a circular progress indicator's indeterminate animation with two animators created
 * lazily. One repeats endlessly over animationFraction for spec.n times 5400 ms. The other runs
 * once over completeEndFraction for spec.n times 333 ms with a fast-out-slow-in curve.
 * ensureAnimators must run before either animator is used, which hide and stop do. segmentIndex,
 * animationValue and segment 0's color (from the first element of spec.e) are reset together so
 * that a restart begins from the same point.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

public final class CircularIndeterminateAnimator extends IndicatorBase {
   public static final int[] startDelays = new int[]{0, 1350, 2700, 4050};
   public static final int[] firstEndDelays = new int[]{667, 2017, 3367, 4717};
   public static final int[] endDelays = new int[]{1000, 2350, 3700, 5050};
   /**
    * Property objects through which the two animators write animationFraction and
    * completeEndFraction on this object.
    */
   public static final FloatProperty2 animationFractionProperty = new FloatProperty2(Float.class, "animationFraction", (byte)1);
   public static final FloatProperty2 completeEndFractionProperty = new FloatProperty2(Float.class, "completeEndFraction", (byte)2);
   public int segmentIndex = 0;
   public ObjectAnimator indeterminateAnimator;
   public ObjectAnimator completeAnimator;
   public float animationValue;
   public float completeEndFraction;
   public final FastOutSlowInInterpolator interpolator;
   public IndeterminateAnimationCallback callback;
   public final CircularProgressIndicatorSpec spec;

   /**
    * Cancels the repeating animator when one exists; before ensureAnimators has run, this does
    * nothing.
    */
   @Override
   public final void start() {
      Animator animator = this.indeterminateAnimator;
      if (animator != null) {
         animator.cancel();
      }
   }

   /**
    * Re-applies both durations so a changed spec.n takes effect, and resets the cycle state
    * without starting either animator.
    */
   @Override
   public final void stop() {
      this.ensureAnimators();
      this.indeterminateAnimator.setDuration((long)((float)this.spec.n * 5400.0F));
      this.completeAnimator.setDuration((long)(this.spec.n * 333.0F));
      this.segmentIndex = 0;
      ((IndicatorDrawable)this.segments.get(0)).color = this.spec.e[0];
      this.animationValue = 0.0F;
   }

   @Override
   public final void registerCallback(IndeterminateAnimationCallback callback) {
      this.callback = callback;
   }

   /**
    * Acts only when the complete animator exists and is idle. With a visible drawable it runs the
    * complete animation; otherwise it cancels the repeating one through start.
    */
   @Override
   public final void onAttach() {
      if (this.completeAnimator != null && !this.completeAnimator.isRunning()) {
         if (this.drawable.isVisible()) {
            this.completeAnimator.start();
         } else {
            this.start();
         }

      }
   }

   /**
    * Resets to segment 0 and starts the repeating animator from the beginning.
    */
   @Override
   public final void hide() {
      this.ensureAnimators();
      this.segmentIndex = 0;
      ((IndicatorDrawable)this.segments.get(0)).color = this.spec.e[0];
      this.animationValue = 0.0F;
      this.indeterminateAnimator.start();
   }

   @Override
   public final void onDetach() {
      this.callback = null;
   }

   /**
    * Each animator is built once and reused, and listeners are attached only at creation. A null
    * interpolator gives linear timing, and repeat count -1 is ValueAnimator.INFINITE.
    */
   public final void ensureAnimators() {
      if (this.indeterminateAnimator == null) {
         this.indeterminateAnimator = ObjectAnimator.ofFloat(this, animationFractionProperty, new float[]{0.0F, 1.0F});
         this.indeterminateAnimator.setDuration((long)((float)this.spec.n * 5400.0F));
         this.indeterminateAnimator.setInterpolator(null);
         this.indeterminateAnimator.setRepeatCount(-1);
         this.indeterminateAnimator.addListener(new AnimatorDispatchListener(this, (byte)1));
      }

      if (this.completeAnimator == null) {
         this.completeAnimator = ObjectAnimator.ofFloat(this, completeEndFractionProperty, new float[]{0.0F, 1.0F});
         this.completeAnimator.setDuration((long)(this.spec.n * 333.0F));
         this.completeAnimator.setInterpolator(this.interpolator);
         this.completeAnimator.addListener(new AnimationEndListener3(this));
      }

   }

   public CircularIndeterminateAnimator(CircularProgressIndicatorSpec spec) {
      super(1);
      this.interpolator = new FastOutSlowInInterpolator();
      this.callback = null;
      this.spec = spec;
   }
}
