/*
 * Animator callback that switches the owner's icon visibility at one end of an animation, with a
 * mode byte fixed at construction choosing which end.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationToggleListener extends AnimatorListenerAdapter {
    public final byte mode;
    public final ClearTextIconDelegate owner;

    public AnimationToggleListener(ClearTextIconDelegate owner, byte mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Mode 1 hides the icon only after the animation ends, so it stays visible while
        // animating. Mode 0 and any other value keep the default no-op.
        switch (this.mode) {
            case 1:
                ClearTextIconDelegate delegate = this.owner;
                delegate.iconLayout.setIconVisible(false);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // Mode 0 shows the icon before the first frame, so it is visible for the whole animation.
        // Other modes fall through to the default.
        switch (this.mode) {
            case 0:
                ClearTextIconDelegate delegate = this.owner;
                delegate.iconLayout.setIconVisible(true);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
