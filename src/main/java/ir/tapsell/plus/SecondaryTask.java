package ir.tapsell.plus;

import garberex.android.MainActivity;

/**
 * Posted every 50 ms by PeriodicTickTask while refreshFlags bit 2 is set (audio player or recorder
 * running): redraws the monitor of the skin, where the position or the recording time shows.
 */
public final class SecondaryTask implements Runnable {
    public final MainActivity activity;

    public SecondaryTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosing()) {
            this.activity.refreshDisplay(true);
        }
    }
}
