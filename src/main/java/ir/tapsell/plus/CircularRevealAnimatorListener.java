/*
 * Animator listener for circular reveal animations with two behaviors, selected by kind. Kind 0
 * builds the delegate's reveal cache when the animation starts and destroys it when it ends. Any
 * other kind leaves the start to the inherited handling. At the end it sets the reveal radius to
 * Float.MAX_VALUE and passes the info back through setRevealInfo.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public final class CircularRevealAnimatorListener extends AnimatorListenerAdapter {
    public final byte kind;
    public final CircularRevealDelegate revealView;

    public CircularRevealAnimatorListener(CircularRevealDelegate revealView, byte kind) {
        super();
        this.kind = kind;
        this.revealView = revealView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        byte kind = this.kind;
        CircularRevealDelegate revealView = this.revealView;
        switch (kind) {
            case 0:
                revealView.destroyCircularRevealCache();
                break;
            default:
                RevealInfo revealInfo = revealView.getRevealInfo();
                // Float.MAX_VALUE is larger than any view dimension, so the reveal circle covers
                // the whole view once the animation ends.
                revealInfo.radius = Float.MAX_VALUE;
                revealView.setRevealInfo(revealInfo);
        }

    }

    @Override
    public final void onAnimationStart(Animator animator) {
        byte kind = this.kind;
        CircularRevealDelegate revealView = this.revealView;
        switch (kind) {
            case 0:
                revealView.buildCircularRevealCache();
                break;
            default:
                super.onAnimationStart(animator);
        }

    }
}
