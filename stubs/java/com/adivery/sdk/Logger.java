// Stand-in for the Adivery SDK core's logger (com.adivery:sdk, not served): to the Android log.
package com.adivery.sdk;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    public void log(String message) {
        android.util.Log.d("Adivery", message);
    }
}
