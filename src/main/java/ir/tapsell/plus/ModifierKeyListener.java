package ir.tapsell.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import garberex.android.MainActivity;

/**
 * Every key is consumed, because each branch returns true, so the dialog never acts on keys
 * itself.
 */
public final class ModifierKeyListener implements DialogInterface.OnKeyListener {
    public final MainActivity activity;

    public ModifierKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        MainActivity activity = this.activity;
        // Modifier keys only update the tracked bit mask; other keys are forwarded on press
        switch (keyCode) {
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                // -3 is ~2. A key-up (action 1) clears the Ctrl bit and any other action sets it.
                // For example, state 3 (Shift+Ctrl) becomes 1 on release.
                activity.modifierState = keyEvent.getAction() == 1 ? activity.modifierState & (-3) : activity.modifierState | 2;
                return true;
            case KeyEvent.KEYCODE_WINDOW:
                activity.modifierState = keyEvent.getAction() == 1 ? activity.modifierState & (-9) : activity.modifierState | 8;
                return true;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                activity.modifierState = keyEvent.getAction() == 1 ? activity.modifierState & (-5) : activity.modifierState | 4;
                return true;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                activity.modifierState = keyEvent.getAction() == 1 ? activity.modifierState & (-2) : activity.modifierState | 1;
                return true;
            default:
                // Key-up events are consumed without being forwarded.
                if (keyEvent.getAction() != 1) {
                    int pressedKeyCode = keyEvent.getKeyCode();
                    // Mask bits: 1 is Shift, 2 is Ctrl, 4 is Alt, 8 is the Window key.
                    int modifiers = activity.modifierState;
                    boolean shift = (modifiers & 1) != 0;
                    boolean ctrl = (modifiers & 2) != 0;
                    boolean alt = (modifiers & 4) != 0;
                    boolean windowKey = (modifiers & 8) != 0;
                    this.activity.handleKey(pressedKeyCode, shift, ctrl, alt, windowKey);
                }
                return true;
        }
    }
}
