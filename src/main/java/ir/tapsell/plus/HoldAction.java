package ir.tapsell.plus;

import garberex.android.MainActivity;

/** Posted when a skin control with a hold action is pressed; runs that action if still held. */
public final class HoldAction implements Runnable {
    public final MainActivity activity;

    public HoldAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosing()) {
            this.activity.controlHeld();
        }
    }
}
