/*
 * In mode 0, on each layout pass where the activity is not locked, compares mainLayout's current
 * size with the stored screenWidth and screenHeight. When either differs, it stores the new size
 * and the values derived from it, then reapplies the screen mode, layout and controls in that
 * order. When the size is unchanged the pass does nothing.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;


import garberex.android.MainActivity;

/**
 * Global layout listener. Mode 0 tracks size changes of the main activity's layout; other modes
 * do nothing.
 */
public final class LayoutInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final byte mode;
    public final KeyEvent.Callback target;

    public LayoutInsetsListener(KeyEvent.Callback target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        switch (this.mode) {
            case 0:
                final MainActivity activity = (MainActivity) target;
                if (!activity.isLayoutLocked()) {
                    int newWidth = activity.mainLayout.getWidth();
                    int newHeight = activity.mainLayout.getHeight();
                    // This size check makes the layout passes that follow updateLayout and
                    // updateControls return early unless the size changed again.
                    if (!(newWidth == activity.screenWidth && newHeight == activity.screenHeight)) {
                        activity.screenWidth = newWidth;
                        activity.screenHeight = newHeight;
                        // Java float division gives Infinity for a zero height with a nonzero
                        // width, and NaN when both are zero.
                        activity.aspectRatio = (float) newWidth / newHeight;
                        // The long side is divided by the short side. 1080x1920 gives 1.78, so
                        // nearSquare is false. 1600x2000 gives 1.25, so it is true.
                        activity.nearSquare = (float) Math.max(newWidth, newHeight) / (float) Math.min(activity.screenWidth, activity.screenHeight) < 1.6f;
                        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                        // This is the diagonal in inches. At 420 dpi on both axes, 1080x1920 gives
                        // sqrt(2.571² + 4.571²), about 5.25.
                        activity.screenDiagonal = Math.sqrt(Math.pow(activity.screenWidth / displayMetrics.xdpi, 2.0) + Math.pow(activity.screenHeight / displayMetrics.ydpi, 2.0));
                        // The screen size is set first because applyScreenMode is called with
                        // screen.mode, and the calls after it rely on the new size.
                        activity.screen.setSize(activity.screenWidth, activity.screenHeight);
                        activity.applyScreenMode(activity.screen.mode, false);
                        activity.updateLayout();
                        activity.updateControls();
                    }
                }
                return;
            default:
                // Mode 1 was Material's NavigationView inset scrim (library internals): cut.
                return;
        }
    }
}
