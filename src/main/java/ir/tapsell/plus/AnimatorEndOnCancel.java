package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator cancel listener that ends the animator when cancelled.
 */
public final class AnimatorEndOnCancel extends AnimatorListenerAdapter {
    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancelling is routed to end(), which sets the animation's final values.
        animation.end();
    }
}
