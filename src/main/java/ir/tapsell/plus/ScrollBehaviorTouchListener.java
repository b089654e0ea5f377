/*
 * Forwards touch-exploration state changes to one of two Material hide-on-scroll behaviors, chosen
 * by kind. The listener stores the behavior and the view it controls, then passes both along with
 * the new state to a static method of the matching behavior class.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class ScrollBehaviorTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    final byte kind;
    final CoordinatorLayout.Behavior behavior;
    final View view;

    public ScrollBehaviorTouchListener(CoordinatorLayout.Behavior behavior, View view, byte kind) {
        this.kind = kind;
        this.behavior = behavior;
        this.view = view;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean z) {
        byte kind = this.kind;
        View view = this.view;
        CoordinatorLayout.Behavior behavior = this.behavior;
        // Kind 0 requires a HideBottomViewOnScrollBehavior; any other kind requires a
        // HideViewOnScrollBehavior. A behavior of the wrong class throws ClassCastException.
        switch (kind) {
            case 0:
                HideBottomViewOnScrollBehavior.a((HideBottomViewOnScrollBehavior) behavior, view, z);
                return;
            default:
                HideViewOnScrollBehavior.a((HideViewOnScrollBehavior) behavior, view, z);
                return;
        }
    }
}
