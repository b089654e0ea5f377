/*
 * One-shot pre-draw hook that, just before the next frame, reports the expandable view's current
 * expanded state to a Material ExpandableBehavior, but only if the behavior's state still equals
 * the one captured when the hook was built.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableBehaviorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final View view;
	public final ExpandableBehavior behavior;
	public final byte expandedState;
	public final ExpandableView expandable;

	public ExpandableBehaviorPreDrawListener(ExpandableBehavior expandableBehavior, View view, int i, ExpandableView expandable) {
		this.behavior = expandableBehavior;
		this.view = view;
		this.expandedState = (byte) i;
		this.expandable = expandable;
	}

	@Override
	public final boolean onPreDraw() {
		// Removing itself first makes it fire only once.
		this.view.getViewTreeObserver().removeOnPreDrawListener(this);
		if (behavior.currentState == expandedState) {
			ExpandableView expandable = this.expandable;
			behavior.onExpandedStateChange((View) expandable, view, expandable.isExpanded(), false);
		}
		// Returning false cancels this draw pass.
		return false;
	}
}
