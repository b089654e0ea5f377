/*
 * Holds the listener sets and animator state for showing and hiding a search bar, and builds the
 * wrapper used to animate a view along with it. createTransition gives the view a Material shape
 * background that matches the search bar's corner size and elevation. It also records the app
 * bar's top as an offset and collects the children to animate. The static method does not touch
 * the instance fields.
 */
package ir.tapsell.plus;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SearchBarTransition {
    /**
     * A LinkedHashSet keeps listeners in the order they were added and ignores duplicates.
     */
    public final LinkedHashSet showListeners = new LinkedHashSet();
    public final LinkedHashSet hideListeners = new LinkedHashSet();
    public final LinkedHashSet stateListeners = new LinkedHashSet();
    public boolean autoHideEnabled = true;
    public AnimatorSet currentAnimator = null;
    public AnimatorSet showAnimatorSet;
    public AnimatorSet hideAnimatorSet;
    public boolean showRunning;
    public boolean hideRunning;

    public static AnimatedView createTransition(SearchBar searchBar, View view, AppBarLayout appBarLayout) {
        AnimatedView animatedView = new AnimatedView(searchBar, view);
        MaterialShapeDrawable sBldr = MaterialShapeDrawable.createWithElevationOverlay(view.getContext());
        sBldr.setCornerSize(searchBar.getCornerSize());
        sBldr.setElevation(searchBar.getElevation());
        animatedView.background = new ShapeBackground(view, sBldr);
        // Without an app bar the offset is 0.
        animatedView.topOffset = appBarLayout != null ? appBarLayout.getTop() : 0;
        // Layout direction 1 is right-to-left.
        boolean isRtl = view.getLayoutDirection() == 1;
        ArrayList children = new ArrayList();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            // In LTR only the menu views are collected, in RTL all other children
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                boolean isMenuView = child instanceof ActionMenuView;
                boolean shouldAddChild = isRtl ? !isMenuView : isMenuView;
                if (shouldAddChild) {
                    children.add(child);
                }
            }
        }
        animatedView.children.addAll(children);
        return animatedView;
    }
}
