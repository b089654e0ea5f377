/*
 * Starts a group of animations together and counts how many parts must still finish. start
 * notifies each lifecycle listener that the group began. It then counts every dynamic animation,
 * plus one for all the animators, which play as a single AnimatorSet. With nothing to play it
 * reports the end at once. Otherwise it attaches one shared end listener to each dynamic animation
 * and starts everything.
 */
package ir.tapsell.plus;

import android.animation.AnimatorSet;

import androidx.dynamicanimation.animation.DynamicAnimation;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationGroup {
    public final ArrayList pendingAnimators = new ArrayList();
    public final ArrayList dynamicAnimations = new ArrayList();
    public final ArrayList lifecycleCallbacks = new ArrayList();
    public int pendingCount = 0;
    public boolean running = false;

    public final void start() {
        // A call while running does nothing, and this method clears running only on the empty
        // path.
        if (!running) {
            this.running = true;
            Iterator it = lifecycleCallbacks.iterator();
            while (it.hasNext()) {
                ((AnimationGroupListener) it.next()).onGroupStart();
            }
            // Example: three dynamic animations and two animators give pendingCount 4, because the
            // animators share one AnimatorSet and count once.
            this.pendingCount = dynamicAnimations.size();
            ArrayList arrayList = pendingAnimators;
            if (!arrayList.isEmpty()) {
                this.pendingCount++;
            }
            int i = this.pendingCount;
            if (i == 0) {
                Iterator it2 = lifecycleCallbacks.iterator();
                while (it2.hasNext()) {
                    ((AnimationGroupListener) it2.next()).onGroupEnd();
                }
                this.running = false;
                return;
            }
            AnimationEndListener2 animationEndListener = new AnimationEndListener2(this);
            Iterator it3 = dynamicAnimations.iterator();
            while (it3.hasNext()) {
                DynamicAnimation dynamicAnimation = (DynamicAnimation) it3.next();
                dynamicAnimation.addEndListener(animationEndListener);
                dynamicAnimation.start();
            }
            if (!arrayList.isEmpty()) {
                AnimatorSet animatorSet = new AnimatorSet();
                // playAll gets a copy of the list, not pendingAnimators itself.
                AnimatorUtils.playAll(animatorSet, new ArrayList(arrayList));
                animatorSet.addListener(new AnimatorDispatchListener(this, (byte) 0));
                animatorSet.start();
            }
        }
    }
}
