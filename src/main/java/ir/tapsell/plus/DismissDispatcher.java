/*
 * Routes a dialog's dismissal to one of two actions chosen by a kind byte: either posting a
 * BannerRemovalRunnable to the main thread, or clearing the activity's reference to its open
 * dialog.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import garberex.android.MainActivity;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    public final byte kind;
    public final Object target;

    public DismissDispatcher(Object o, byte kind) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        byte kind = this.kind;
        Object t = this.target;
        // Kinds 0 and 1 do the same thing; every other kind treats target as MainActivity, so a
        // target of another type raises ClassCastException.
        switch (kind) {
            case 0: //BannerRemovalRunnable
            {
                // Posting queues the removal on the main looper instead of running it inside the
                // dismiss callback.
                new Handler(Looper.getMainLooper()).post((BannerRemovalRunnable) t);
                break;
            }
            case 1: //BannerRemovalRunnable
            {
                new Handler(Looper.getMainLooper()).post((BannerRemovalRunnable) t);
                break;
            }
            default: //MainActivity
            {
                ((MainActivity) t).openDialog = null;
                break;
            }
        }
    }
}
