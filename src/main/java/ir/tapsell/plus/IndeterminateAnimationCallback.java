/*
 * When the observed drawable's animation ends, takes the progress indicator out of indeterminate
 * mode, then calls its c method with its own b field.
 */
package ir.tapsell.plus;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class IndeterminateAnimationCallback extends Animatable2Compat.AnimationCallback {

	public final com.google.android.material.progressindicator.a indicator;

	public IndeterminateAnimationCallback(com.google.android.material.progressindicator.a indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onAnimationEnd(Drawable drawable) {
		indicator.setIndeterminate(false);
		indicator.c(indicator.b);
	}
}
