/*
 * Calls start() again on a CircularIndeterminateAnimator each time its animator ends, then tells
 * the owner's callback, if one is set, that the animation ended for the owner's indicator.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener3 extends AnimatorListenerAdapter {
    public final CircularIndeterminateAnimator owner;

    public AnimationEndListener3(CircularIndeterminateAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        CircularIndeterminateAnimator owner = this.owner;
        // start() is called before the callback, so the callback is notified only once start() has
        // run again.
        owner.start();
        IndeterminateAnimationCallback callback1 = owner.callback;
        if (callback1 != null) {
            callback1.onAnimationEnd(owner.indicator);
        }
    }
}
