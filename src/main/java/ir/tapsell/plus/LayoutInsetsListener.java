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

import com.google.android.material.navigation.NavigationView;

import garberex.android.MainActivity;

/**
 * Global layout listener. Mode 0 tracks size changes of the main activity's layout; any other
 * mode decides whether a NavigationView draws its inset foregrounds behind the system bars.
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
                // Size changes are ignored while the layout is locked.
                if (!activity.isLayoutLocked()) {
                    int newWidth = activity.mainLayout.getWidth();
                    int newHeight = activity.mainLayout.getHeight();
                    // Work happens only on a real size change. Every global layout pass calls this
                    // listener, including passes caused by updateLayout itself.
                    if (!(newWidth == activity.screenWidth && newHeight == activity.screenHeight)) {
                        activity.screenWidth = newWidth;
                        activity.screenHeight = newHeight;
                        activity.aspectRatio = (float) newWidth / newHeight;
                        // The ratio of long side to short side must stay below 1.6. 1080×1920
                        // gives 1.78, which is not near square; 1600×2000 gives 1.25, which is.
                        activity.nearSquare = (float) Math.max(newWidth, newHeight) / (float) Math.min(activity.screenWidth, activity.screenHeight) < 1.6f;
                        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                        // Pixels divided by dpi give inches per axis, so this is the physical
                        // diagonal in inches.
                        activity.screenDiagonal = Math.sqrt(Math.pow(activity.screenWidth / displayMetrics.xdpi, 2.0) + Math.pow(activity.screenHeight / displayMetrics.ydpi, 2.0));
                        activity.screen.setSize(activity.screenWidth, activity.screenHeight);
                        activity.applyScreenMode(activity.screen.mode, false);
                        activity.updateLayout();
                        activity.updateControls();
                    }
                }
                return;
            default:
                NavigationView navigationView = (NavigationView) target;
                final int[] location = navigationView.tmpLocation;
                navigationView.getLocationOnScreen(location);
                // y == 0 means the view touches the top of the screen.
                final boolean isTop = location[1] == 0;
                navigationView.presenter.setBehindStatusBar(isTop);
                navigationView.setDrawTopInsetForeground(isTop && navigationView.topInsetScrimEnabled);
                final boolean isRTL = navigationView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                final int leftBoundary = location[0];
                // The view is at the left edge when it starts at x = 0 or lies fully off-screen to
                // the left. In RTL the left side uses the end scrim flag.
                final boolean isLeft = (leftBoundary == 0 || navigationView.getWidth() + leftBoundary == 0)
                        && (isRTL ? navigationView.endInsetScrimEnabled : navigationView.startInsetScrimEnabled);
                navigationView.setDrawLeftInsetForeground(isLeft);
                final Activity activityFromContext = ActivityLookup.fromContext(navigationView.getContext());
                if (activityFromContext != null) {
                    final WindowManager windowManager =
                            (WindowManager) activityFromContext.getSystemService(Context.WINDOW_SERVICE);
                    final Rect windowRect;
                    // API 30 and above read the current window bounds. Older versions use the real
                    // display size anchored at 0,0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        windowRect = windowManager.getCurrentWindowMetrics().getBounds();
                    } else {
                        final Display display = windowManager.getDefaultDisplay();
                        final Point realSize = new Point();
                        display.getRealSize(realSize);
                        windowRect = new Rect();
                        windowRect.right = realSize.x;
                        windowRect.bottom = realSize.y;
                    }
                    final boolean isBottom = (windowRect.height() - navigationView.getHeight() == location[1]);
                    final Window window = activityFromContext.getWindow();
                    final int navigationBarColor;
                    // From API 35 the colour is taken as 0. Its alpha is then 0, so the bottom
                    // foreground is never drawn.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        navigationBarColor = window.getNavigationBarColor();
                    } else {
                        navigationBarColor = 0;
                    }
                    navigationView.setDrawBottomInsetForeground(isBottom && (Color.alpha(navigationBarColor) != 0) && navigationView.bottomInsetScrimEnabled);
                    // The view is at the right edge when it starts at the window width or ends
                    // exactly at it.
                    final boolean isRight = windowRect.width() == location[0]
                            || windowRect.width() - navigationView.getWidth() == location[0];
                    navigationView.setDrawRightInsetForeground(
                            isRight && (isRTL ? navigationView.startInsetScrimEnabled : navigationView.endInsetScrimEnabled));
                }
        }
    }
}
