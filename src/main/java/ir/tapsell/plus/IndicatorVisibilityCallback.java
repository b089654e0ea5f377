package ir.tapsell.plus;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Each animation end re-reads the indicator's g and h fields, so changes made to them before the
 * animation ends are what take effect.
 */
public final class IndicatorVisibilityCallback extends Animatable2Compat.AnimationCallback {
    public final com.google.android.material.progressindicator.a indicator;

    public IndicatorVisibilityCallback(com.google.android.material.progressindicator.a indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        com.google.android.material.progressindicator.a indicator = this.indicator;
        // Apply the pending visibility once the hide animation has finished
        if (!indicator.g) {
            indicator.setVisibility(indicator.h);
        }
    }
}
