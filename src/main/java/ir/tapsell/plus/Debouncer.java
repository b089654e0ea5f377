/*
 * Holds what is needed to debounce work on the main thread: an interval in milliseconds, a Handler
 * bound to the main looper and a map of pending entries. Each constructor logs the interval it
 * sets.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class Debouncer {
    public Debouncer(long interval) {
        this.intervalMillis = 200L;
        String message = MiscUtils.concatStringLong("Create debouncer with interval: ", interval);
        Logger2.log(5, Logger2.createTag("Debouncer"), message, null);
        // The caller's interval replaces the 200 ms default; no range check is made, so zero or
        // negative values are kept as given.
        this.intervalMillis = interval;
        // Bound to the main looper, so anything posted through it runs on the UI thread whichever
        // thread created the debouncer.
        this.handler = new Handler(Looper.getMainLooper());
        this.pending = new HashMap<>();
    }

    public long intervalMillis = 200L;
    public final Handler handler;
    public final HashMap pending;

    public Debouncer() {
        intervalMillis = 200L;
        Logger2.log(3, Logger2.createTag("Debouncer"), "debouncer interval: 200", null);
        handler = new Handler(Looper.getMainLooper());
        pending = new HashMap<>();
    }
}
