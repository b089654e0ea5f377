/*
 * Requests focus on the given EditText when run. In mode 0 it also posts a FocusAction with mode 1
 * to the view's message queue, so that step runs after this one. Any other mode only requests
 * focus.
 */
package ir.tapsell.plus;

import android.widget.EditText;

public final class FocusRunnable implements Runnable {

    public final byte mode;
    public final EditText editText;

    public FocusRunnable(EditText editText, byte mode) {
        super();
        this.mode = mode;
        this.editText = editText;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        EditText editText = this.editText;
        switch (mode) {
            case 0:
                editText.requestFocus();
                editText.post(new FocusAction(editText, (byte) 1));
                break;
            default:
                editText.requestFocus();
                break;
        }
    }
}
