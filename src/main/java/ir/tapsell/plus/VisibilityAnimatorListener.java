/*
 * Sets a view's visibility around an animation. When visible is true, the view becomes VISIBLE as
 * the animation starts. When it is false, the view becomes INVISIBLE only after the animation
 * ends, so it stays shown while the animation plays. The other callback leaves visibility
 * unchanged in each case.
 */
package ir.tapsell.plus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
        public final boolean visible;
        public final View view;

        public VisibilityAnimatorListener(View view, boolean z){
            super();
            this.visible = z;
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (!this.visible) {
                this.view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            if (this.visible) {
                this.view.setVisibility(View.VISIBLE);
            }
        }
    }
