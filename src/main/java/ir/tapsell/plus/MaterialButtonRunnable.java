/*
 * Runnable that applies a stored drawable to a MaterialButton through one of two static
 * MaterialButton routines, chosen by the action byte.
 */
package ir.tapsell.plus;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonRunnable
implements Runnable {
    public final byte action;
    public final MaterialButton button;
    /**
     * Drawable handed to whichever routine runs, captured at construction.
     */
    public final Drawable finalBackground;

    public MaterialButtonRunnable(MaterialButton materialButton, Drawable drawable, byte by) {
        this.action = by;
        this.button = materialButton;
        this.finalBackground = drawable;
    }

    @Override
    public final void run() {
        byte by = this.action;
        Drawable drawable = this.finalBackground;
        MaterialButton materialButton = this.button;
        // Action 0 leaves the switch and calls d; any other value, such as 1, calls b.
        switch (by) {
            default: {
                MaterialButton.b(materialButton, (Drawable)drawable);
                return;
            }
            case 0: 
        }
        MaterialButton.d(materialButton, (Drawable)drawable);
    }
}
