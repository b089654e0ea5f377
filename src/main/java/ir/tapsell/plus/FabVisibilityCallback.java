/*
 * Callback base whose hide and show hooks do nothing unless a subclass overrides them.
 */
package ir.tapsell.plus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabVisibilityCallback {
    public void onHide() {
    }

    public void onShow(FloatingActionButton fab) {
    }
}
