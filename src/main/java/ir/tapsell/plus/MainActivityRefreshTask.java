/*
 * Runs one of four updates on a MainActivity, chosen by the mode byte fixed at construction. Modes
 * 0 and 1 refresh the adapter of the main or secondary list dialog while that dialog is showing.
 * Mode 2 clears the activity's blocked flag, and any other value marks pending updates and
 * redraws.
 */
package ir.tapsell.plus;

import android.app.Dialog;
import android.widget.ArrayAdapter;

import garberex.android.MainActivity;

public final class MainActivityRefreshTask implements Runnable {
    /**
     * Only 0, 1 and 2 have their own branch; every other value, such as 3, takes the default
     * branch.
     */
    public final byte mode;
    public final MainActivity activity;

    public MainActivityRefreshTask(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = activity;
                try {
                    Dialog dialog = mainActivity.mainListDialog;
                    // The adapter is notified only while its dialog exists and is showing; a null
                    // dialog or adapter is passed over quietly, and any exception thrown during
                    // the refresh is caught, so run never throws here.
                    if ((dialog != null) && dialog.isShowing()) {
                        ArrayAdapter arrayAdapter = mainActivity.mainListAdapter;
                        if (arrayAdapter != null) {
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception unused) {
                }
                break;
            }
            case 1: {
                MainActivity mainActivity = activity;
                try {
                    Dialog dialog = mainActivity.secondaryListDialog;
                    if ((dialog != null) && dialog.isShowing()) {
                        ArrayAdapter arrayAdapter = mainActivity.secondaryListAdapter;
                        if (arrayAdapter != null) {
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception unused) {
                }
                break;
            }
            case 2: {
                activity.blocked = false;
                break;
            }
            default: {
                MainActivity mainActivity = activity;
                // ORs in bit 16 without clearing other bits, so updates already flagged stay
                // pending when refreshViews runs.
                mainActivity.pendingUpdates |= 16;
                mainActivity.refreshViews();
                break;
            }
        }
    }

}
