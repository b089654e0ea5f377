/*
 * A single ValueAnimator update listener that serves many targets: on each frame the kind byte
 * picks how the animator's value is applied to the stored target. Most kinds read the animated
 * value as a Float and push it into an alpha or progress setter. Three kinds hand the whole
 * animator to a static method, one reads the animated fraction, and one reads a float array of
 * corner radii. The target must have the class its kind expects, or the cast throws on the first
 * frame.
 */
package ir.tapsell.plus;

import android.animation.ValueAnimator;
import android.widget.ImageButton;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.ui.DefaultTimeBar;

import com.adivery.sdk.networks.adivery.VideoProgress;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.progressindicator.DeterminateDrawable;

public final class TaggedAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Kinds 0 to 10 each have a case. Any other value falls to the countdown ring branch.
     */
    public final byte kind;
    public final Object target;

    public TaggedAnimatorUpdateListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                DefaultTimeBar.a((DefaultTimeBar) this.target, valueAnimator);
                return;
            case 1:
                DeterminateDrawable.b((DeterminateDrawable) this.target, valueAnimator);
                return;
            case 2:
                ((DrawerLayout) this.target).setScrimColor(ColorUtils.setAlphaComponent(-1728053248, Interpolators.lerp(valueAnimator.getAnimatedFraction(), 153, 0)));
                return;
            case 3:
                AlphaTargetWrapper alphaTargetWrapper = (AlphaTargetWrapper) this.target;
                alphaTargetWrapper.view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 4:
                ProgressHolder progressHolder = (ProgressHolder) this.target;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The 0 to 1 value is scaled to the drawable's 0 to 255 alpha and truncated, so
                // 0.5 gives 127. The float itself is kept in overlayAlpha.
                progressHolder.overlay.setAlpha((int) (255.0f * floatValue));
                progressHolder.overlayAlpha = floatValue;
                return;
            case 5:
                ClippableRoundedCornerLayout clippableRoundedCornerLayout = (ClippableRoundedCornerLayout) this.target;
                float[] cornerRadii = (float[]) valueAnimator.getAnimatedValue();
                // Reapplies the layout's current bounds with the animated radii.
                clippableRoundedCornerLayout.a(clippableRoundedCornerLayout.getLeft(), clippableRoundedCornerLayout.getTop(), clippableRoundedCornerLayout.getRight(), clippableRoundedCornerLayout.getBottom(), cornerRadii);
                return;
            case 6:
                ((DrawerArrowDrawable) this.target).setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 7:
                ((ProgressSetter) this.target).setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 8:
                ((ImageButton) this.target).setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 9:
                // Unwraps the helper from the RuntimeSettings value and cross-fades two views. k
                // takes the value and the text view takes its complement, so 0.3 gives 0.3 and
                // 0.7.
                com.google.android.material.search.j helper = (com.google.android.material.search.j) ((RuntimeSettings) this.target).value;
                helper.k.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                helper.s.getTextView().setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 10:
                VideoProgress.a((VideoProgress) this.target, valueAnimator);
                return;
            default:
                CountdownRingView countdownRingView = (CountdownRingView) this.target;
                // These getClass calls act as null checks: a null animator or animated value
                // throws NullPointerException before the cast.
                valueAnimator.getClass();
                Object animatedValue = valueAnimator.getAnimatedValue();
                animatedValue.getClass();
                countdownRingView.progress = ((Float) animatedValue).floatValue();
                // Requests a redraw so the new progress is painted.
                countdownRingView.invalidate();
                return;
        }
    }
}
