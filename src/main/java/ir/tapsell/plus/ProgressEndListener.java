/*
 * Runs when a progress indicator's animation ends. Once the drawable is at full level, it hides
 * the indicator, but no sooner than its minimum delay allows.
 */
package ir.tapsell.plus;

import android.os.SystemClock;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class ProgressEndListener implements DynamicAnimation.OnAnimationEndListener {
    public final com.google.android.material.progressindicator.a indicator;

    @Override
    public final void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
        com.google.android.material.progressindicator.a obj = this.indicator;
        // Only react once the drawable has reached its full level
        if (obj.getProgressDrawable() == null || obj.getProgressDrawable().getLevel() != 10000) {
            return;
        }
        ProgressHideTask progressHideTask = obj.l;
        // If the indicator is not visible, only the pending k callback is removed and the hide
        // task is not run.
        if (obj.getVisibility() != 0) {
            obj.removeCallbacks(obj.k);
            return;
        }
        obj.removeCallbacks(progressHideTask);
        // elapsed is the time since e. If it is at least d, the hide task runs now; otherwise it
        // is posted for the remainder, so d 500 with elapsed 200 posts it 300 ms later. Removing
        // the task first leaves only one hide pending.
        long elapsed = SystemClock.uptimeMillis() - obj.e;
        long minDelay = obj.d;
        if (elapsed >= minDelay) {
            progressHideTask.run();
        } else {
            obj.postDelayed(progressHideTask, minDelay - elapsed);
        }
    }

    public ProgressEndListener(com.google.android.material.progressindicator.a obj) {
        this.indicator = obj;
    }
}
