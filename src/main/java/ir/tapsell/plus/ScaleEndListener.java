/*
 * When an animation ends, including after a cancel, sets the view's scale to the stored values, so
 * the view settles at that scale whatever the last frame showed.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ScaleEndListener extends AnimatorListenerAdapter {
    public final View view;
    public final float scaleX;
    public final float scaleY;

    public ScaleEndListener(View view, float f, float f2) {
        this.view = view;
        this.scaleX = f;
        this.scaleY = f2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.view.setScaleX(this.scaleX);
        this.view.setScaleY(this.scaleY);
    }
}
