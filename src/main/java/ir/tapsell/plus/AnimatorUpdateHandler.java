/*
 * Routes each animation frame to one of three effects on the target's search view, chosen by the
 * byte fixed at construction. Kind 0 sets the fading view's alpha, kind 1 passes the value to
 * applyProgress, and any other kind resizes the expanding view's width. Kinds 0 and 1 need the
 * animator to yield Float values and the rest Integer, or the cast throws.
 */
package ir.tapsell.plus;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final SearchTransitionAnimator target;

    public AnimatorUpdateHandler(SearchTransitionAnimator searchTransitionAnimator, byte b) {
        this.kind = b;
        this.target = searchTransitionAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                this.target.searchView.fadingView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 1:
                this.target.searchView.applyProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            default:
                View expandingView = this.target.searchView.expandingView;
                int width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // The params object is edited and then set back, because setLayoutParams is what
                // requests a new layout; changing only the width field would not trigger a
                // re-measure.
                ViewGroup.LayoutParams layoutParams = expandingView.getLayoutParams();
                layoutParams.width = width;
                expandingView.setLayoutParams(layoutParams);
                return;
        }
    }
}
