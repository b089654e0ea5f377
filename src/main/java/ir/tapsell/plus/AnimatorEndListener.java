/*
 * Finishes a slide once its animation ends: the view's horizontal translation goes back to zero,
 * then the controller is given the final position and visibility with a zero offset.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final SlideController container;
    public final boolean visible;
    public final int position;

    public AnimatorEndListener(SlideController slideController, boolean visible, int position) {
        super();
        this.container = slideController;
        this.visible = visible;
        this.position = position;
    }

    public final void onAnimationEnd(Animator animator) {
        SlideController slideController = this.container;
        // Reset before finishSlide so the controller works from an untranslated view.
        slideController.view.setTranslationX(0.0f);
        boolean visible = this.visible;
        slideController.finishSlide(this.position, 0.0f, visible);
    }
}
