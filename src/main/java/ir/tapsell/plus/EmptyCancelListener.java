package ir.tapsell.plus;

import android.content.DialogInterface;

/**
 * Does nothing, so cancelling only dismisses the dialog.
 */
public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
