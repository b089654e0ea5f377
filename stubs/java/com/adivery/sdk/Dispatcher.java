// Stand-in for the Adivery SDK core's dispatcher (com.adivery:sdk, not served): runs a task on the
// main thread.
package com.adivery.sdk;

import android.os.Handler;
import android.os.Looper;

public final class Dispatcher {
    private Dispatcher() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
