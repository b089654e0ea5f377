/*
 * Builds a state-list animator that drives an app bar's elevation. The elevation is zero while the
 * bar is enabled, liftable and not lifted, equals the given value while it is otherwise enabled,
 * and drops to zero with no animation in any other state.
 */
package ir.tapsell.plus;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;

import com.google.android.material.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarElevationHelper {
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {16843848};

    public static void applyElevationStates(AppBarLayout appBarLayout, float f) {
        int integer = appBarLayout.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        // StateListAnimator uses the first state set that matches, in the order they were added.
        // This liftable-but-not-lifted entry must therefore come before the plain enabled entry,
        // or it would never be reached.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted}, ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.0f).setDuration(integer));
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(appBarLayout, "elevation", f).setDuration(integer));
        // An empty state set matches whatever the earlier entries did not, which here means the
        // view is not enabled. The zero duration makes the elevation jump straight to zero.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.0f).setDuration(0L));
        appBarLayout.setStateListAnimator(stateListAnimator);
    }
}
