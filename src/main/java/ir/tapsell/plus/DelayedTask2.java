/*
 * Runnable whose behavior is chosen by a kind byte. Kind 0 schedules another delayed task two
 * seconds later, kind 1 refreshes the host activity's display, and any other kind updates the host
 * activity's controls.
 */
package ir.tapsell.plus;

import android.os.Handler;

public final class DelayedTask2 implements Runnable {
    public final PeriodicTickTask host;
    public final byte kind;

    public DelayedTask2(PeriodicTickTask periodicTickTask, byte b) {
        this.kind = b;
        this.host = periodicTickTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // new Handler() binds to the calling thread's looper, so kind 0 must run on a
                // thread that has one.
                new Handler().postDelayed(new DelayedTaskRunnable(this, (byte) 13), 2000);
                return;
            case 1:
                this.host.activity.refreshDisplay(false);
                return;
            default:
                this.host.activity.updateControls(true);
                return;
        }
    }
}
