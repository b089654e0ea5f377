package ir.tapsell.plus;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The dialog closes on the button press by itself; nothing else happens.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
