/*
 * On every touch event, casts the target according to mode. On ACTION_DOWN, it works out the
 * height of a bottom gesture zone and writes into that target whether the press landed inside it.
 * The zone height is the larger of two values: the root window's bottom system-gesture inset, and
 * 24dp converted to pixels. Mode 0 stores the result in a MagnetAdDialogController's ready field.
 * Any other mode stores it in a VideoAdDialog's finished field. Moves and releases leave the flag
 * as the last press set it.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Records, on each ACTION_DOWN, whether the touch started inside the bottom system-gesture area
 * of the screen.
 */
public final class BottomGestureTouchListener implements View.OnTouchListener {
    /**
     * Selects both the cast applied to target and the field written. The cast runs on every event
     * before the action is checked, so a target of the wrong type throws ClassCastException on the
     * first touch of any kind.
     */
    public final byte mode;
    public final Object target;

    public final Activity activity;

    public BottomGestureTouchListener(Object target, Activity activity, byte mode) {
        this.mode = mode;
        this.target = target;
        this.activity = activity;
    }

    // Never consumes the event
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                MagnetAdDialogController magnetAdDialogController = (MagnetAdDialogController) target;
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float rawY =  motionEvent.getRawY();
                    WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(view);
                    int bottomGestureInsets = 0;
                    // The root insets are null when the view is not attached to a window, and then
                    // only the 24dp floor sets the zone height.
                    if (windowInsets != null) {
                        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                        if (insets != null) {
                            bottomGestureInsets = insets.bottom;
                        }
                    }
                    // Worked example: at density 2.75 the floor is (int)(24 * 2.75) = 66 px, so a
                    // reported gesture inset of 0 still gives a 66 px zone.
                    bottomGestureInsets =  Math.max(bottomGestureInsets,
                            // Min 24dp gesture insets
                            (int)(24 * activity.getResources().getDisplayMetrics().density));
                    // With heightPixels 2400 and a 66 px zone, a press at raw Y 2334 or lower on
                    // screen sets ready to true. A press higher up, such as raw Y 2000, sets it
                    // back to false.
                    magnetAdDialogController.ready = rawY >= activity.getResources().getDisplayMetrics().heightPixels
                            - bottomGestureInsets;
                }
                return false;

            // Runs the same zone test as mode 0, but the result goes to the dialog's finished
            // field.
            default:
                VideoAdDialog videoAdDialog = (VideoAdDialog) target;
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float rawY =  motionEvent.getRawY();
                    WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(view);
                    int bottomGestureInsets = 0;
                    if (windowInsets != null) {
                        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures());
                        if (insets != null) {
                            bottomGestureInsets = insets.bottom;
                        }
                    }
                    bottomGestureInsets =  Math.max(bottomGestureInsets,
                        // Min 24dp gesture insets
                        (int)(24 * activity.getResources().getDisplayMetrics().density));
                    videoAdDialog.finished = rawY >= activity.getResources().getDisplayMetrics().heightPixels
                            - bottomGestureInsets;
                }
                return false;
        }
    }
}
