package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import garberex.android.MainActivity;

/**
 * Posted to the UI thread by PeriodicTickTask. Kind 0 turns the keep-screen-on flag of the window
 * on or off. Kind 1 ends the start-up: a second later DelayedTaskRunnable 14 shows the first-run
 * choice or the menu hint (skipped when a default file was opened) and starts the version check.
 */
public final class MenuItemTask implements Runnable {
    public final MainActivity activity;
    public final PeriodicTickTask startupTask;
    public final boolean keepOn;
    public final boolean skipHint;
    public final byte kind;

    public MenuItemTask(MainActivity activity, boolean keepOn, byte kind) {
        this.activity = activity;
        this.startupTask = null;
        this.keepOn = keepOn;
        this.skipHint = false;
        this.kind = kind;
    }

    public MenuItemTask(PeriodicTickTask startupTask, boolean skipHint, byte kind) {
        this.activity = startupTask.activity;
        this.startupTask = startupTask;
        this.keepOn = false;
        this.skipHint = skipHint;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.activity.getWindow().getDecorView().getRootView().setKeepScreenOn(this.keepOn);
        } else if (!this.activity.isClosing()) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTaskRunnable(this, (byte) 14), 1000);
        }
    }
}
