/*
 * Deferred step that moves a bottom app bar's action menu view sideways. When run, it asks the bar
 * for the X translation that fits the stored offset and animation flag and applies it to the menu
 * view. The value is computed when the task runs, not when it is built.
 */
package ir.tapsell.plus;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuTranslateTask implements Runnable {
    public final BottomAppBar bar;
    public final ActionMenuView menuView;
    public final int offset;
    public final boolean animate;


    @Override
    public final void run() {
        int offset = this.offset;
        boolean animate = this.animate;
        BottomAppBar bottomAppBar = this.bar;
        ActionMenuView actionMenuView = this.menuView;
        actionMenuView.setTranslationX(bottomAppBar.getActionMenuViewTranslationX(actionMenuView, offset, animate));
    }

    public MenuTranslateTask(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int offset, boolean animate) {
        this.bar = bottomAppBar;
        this.menuView = actionMenuView;
        this.offset = offset;
        this.animate = animate;
    }
}
