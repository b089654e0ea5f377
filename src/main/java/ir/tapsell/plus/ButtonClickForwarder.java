/*
 * Forwards a click on one view to the held ImageButton by calling its performClick, so the
 * button's own click handling runs.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.ImageButton;

public final class ButtonClickForwarder implements View.OnClickListener {
    public final byte mode;
    public final ImageButton button;

    public ButtonClickForwarder(ImageButton imageButton, byte b) {
        this.mode = b;
        this.button = imageButton;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.mode;
        ImageButton imageButton2 = this.button;
        // The mode byte picks a branch, but both branches do the same thing.
        switch (b) {
            case 0:
                imageButton2.performClick();
                return;
            default:
                imageButton2.performClick();
                return;
        }
    }
}
