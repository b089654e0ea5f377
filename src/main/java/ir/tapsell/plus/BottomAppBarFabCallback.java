/*
 * Show callback for a floating action button: it moves the button to the bottom app bar's
 * horizontal offset for the stored index, then animates it in with an AnimationEndListener
 * attached.
 */
package ir.tapsell.plus;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarFabCallback extends FabVisibilityCallback {
    public final int index;
    public final BottomAppBar bottomAppBar;
    public BottomAppBarFabCallback(BottomAppBar bottomAppBar, int index) {
        this.bottomAppBar = bottomAppBar;
        this.index = index;
    }

    @Override
    public final void onShow(FloatingActionButton fab) {
        // Translation is applied before show, so the show animation starts at the bar's offset for
        // index.
        fab.setTranslationX(bottomAppBar.getFabTranslationX(index));
        fab.show(new AnimationEndListener(this));
    }
}
