/*
 * Sets a SearchBarTransitionState's view visibility from animator callbacks, with mode fixed at
 * construction. Mode 0 never hides the view and mode 1 never shows it. Any other mode falls
 * through to the adapter's default in both callbacks.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that shows the view when the animation starts (mode 0)
 * or hides it when the animation ends (mode 1)
 */
public final class VisibilityAnimatorListener2 extends
        AnimatorListenerAdapter {

    public final byte mode;
    public final SearchBarTransitionState view;

    public VisibilityAnimatorListener2(SearchBarTransitionState pM, byte m) {
        mode = m;
        view = pM;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 1:
                // GONE also takes the view out of layout, unlike INVISIBLE.
                view.view.setVisibility(View.GONE);
                break;
            default:
                super.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                // The view is shown before the first frame, so the whole animation is visible.
                view.view.setVisibility(View.VISIBLE);
                break;
            default:
                super.onAnimationStart(animation);
        }
    }
}
