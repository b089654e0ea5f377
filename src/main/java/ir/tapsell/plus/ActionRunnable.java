/*
 * Runs one of several small UI or housekeeping actions later, on whatever thread the Runnable is
 * posted to. The constructor stores a byte code and a single target, and run casts the target to
 * whatever type that code's branch expects. Each caller must therefore pair a code with a target
 * of the matching type, or run fails with ClassCastException.
 */
package ir.tapsell.plus;

import android.app.Dialog;

import androidx.activity.ComponentActivity;

import java.io.File;

import garberex.android.MainActivity;
import garberex.android.TempActivity;

/**
 * Single-argument counterpart of DispatchRunnable. The action value picks the branch, and target
 * is cast to the type that branch needs. Codes without a case do nothing.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Only 5, 12, 15, 16 and 28 change anything in run.
     */
    public final byte action;
    public final Object target;

    public ActionRunnable(Object target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 5:
                ((ComponentActivity) target).invalidateMenu();
                return;
            case 12:
                FolderPanel audioSettings = (FolderPanel) target;
                // Any throwable from checking or dismissing the dialog is swallowed, so this
                // branch never passes an error back to the thread that runs it.
                try {
                    Dialog dialog = audioSettings.dialog;
                    // Dismiss is called only for a non-null dialog that reports it is showing, so
                    // a dialog that was never created or is already hidden is left alone.
                    if (dialog != null && dialog.isShowing()) {
                        audioSettings.dialog.dismiss();
                    }
                    return;
                } catch (Throwable unused) {
                    return;
                }
            case 15:
                MainActivity mainActivity = (MainActivity) target;
                boolean unusedFlag = MainActivity.initialized;
                try {
                    // The pending task runs only when the activity is neither busy nor closing.
                    // Otherwise the call is dropped here and not retried by this class.
                    if (!mainActivity.isBusy() && !mainActivity.closing) mainActivity.runPendingTask();
                    return;
                } catch (Throwable unused2) {
                    return;
                }
            case 16:
                boolean unusedFlag2 = MainActivity.initialized;
                // removes entries older than one day
                CommonUtils2.deleteOldFiles((File) target, true, System.currentTimeMillis() - 86400000);
                return;
            case 28:
                TempActivity tempActivity = (TempActivity) target;
                int unusedValue = TempActivity.NO_TRANSITION;
                // finish is called first, then overridePendingTransition(0, 0) replaces the exit
                // animation with none, so the activity closes without a visible transition.
                tempActivity.finish();
                tempActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
