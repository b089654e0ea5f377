/*
 * Routes each animation frame to one of several widget targets, picked by a kind code fixed at
 * construction. The target is cast to the type its kind expects, so a mismatched pair throws
 * ClassCastException on the first frame. Kinds 0 and 5 and the default read the animated value as
 * a Float, kinds 1 and 4 as an Integer, kind 3 uses the animated fraction, and kind 2 only
 * invalidates the view.
 */
package ir.tapsell.plus;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Shared animator update listener; {@code kind} selects which target type is updated.
 */
public final class TypedAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final byte kind;
   public final Object target;

   public TypedAnimatorUpdateListener(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      switch(this.kind) {
         case 3:
            AnimatedFractionTarget fractionTarget = (AnimatedFractionTarget)this.target;
            float newFraction = animation.getAnimatedFraction();
            int ignored = AnimatedFractionTarget.DEFAULT_STATE;
            // setFraction is called only when the fraction actually changed.
            if (fractionTarget.fraction != newFraction) {
               fractionTarget.setFraction(newFraction);
            }
            break;
         // Any kind not listed, such as 6, lands here and scales the text view equally on both
         // axes.
         default:
            float s = (Float)animation.getAnimatedValue();
            View view = (TextView)this.target;
            view.setScaleX(s);
            view.setScaleY(s);
            break;
         case 0:
            float expandedCornerSize = (Float)animation.getAnimatedValue();
            BottomSheetBehavior behavior = (BottomSheetBehavior)this.target;
            // With no shape drawable the frame is ignored.
            if (behavior.materialShapeDrawable != null) {
               behavior.materialShapeDrawable.setInterpolation(expandedCornerSize);
            }
            break;
         case 4:
            // The Integer becomes the horizontal scroll offset; vertical scroll is forced to 0.
            int interpolator = (Integer)animation.getAnimatedValue();
            ((TabLayout)this.target).scrollTo(interpolator, 0);
            break;
         case 1:
            ((CollapsingToolbarLayout)this.target).setScrimAlpha((Integer)animation.getAnimatedValue());
            break;
         case 5:
            float k = (Float)animation.getAnimatedValue();
            ((TextInputLayout)this.target).collapsingTextHelper.setExpansionFraction(k);
            break;
         case 2:
            ((View)this.target).invalidate();
            break;
      }
   }
}
