/*
 * Holds performance-hint state tied to one MainActivity: a hint session, null until assigned, and
 * a target duration that starts at -1.
 */
package ir.tapsell.plus;

import android.os.PerformanceHintManager;

import garberex.android.MainActivity;

public final class PerformanceHintHolder {
    public final MainActivity activity;
    public PerformanceHintManager.Session hintSession;
    public int targetDuration = -1;

    public PerformanceHintHolder(MainActivity activity) {
        this.activity = activity;
    }
}
