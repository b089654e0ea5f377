// Stand-in for the Tapsell Plus SDK's logger (it writes to android.util.Log only while debugEnabled
// is set, at logLevel or above) (ir.tapsell.plus, not served). There is no ad network here; it has
// only the members its callers use.
package ir.tapsell.plus;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "TapsellPlus";
    public static boolean debugEnabled;
    public static boolean debugMode;
    public static boolean enabled;
    public static int logLevel = 4;

    public static String tag(String name) {
        return name.isEmpty() ? TAG : TAG + "_" + name;
    }

    public static String formatTag(String name) {
        return tag(name);
    }

    public static String tagFor(String name) {
        return tag(name);
    }

    public static String createTag(String name) {
        return tag(name);
    }

    public static void log(int priority, String tag, String message, Throwable error) {
        if (debugEnabled && priority >= logLevel) {
            Log.println(priority, tag, error == null ? message : message + '\n' + Log.getStackTraceString(error));
        }
    }

    public static void logError(String name, String message) {
        log(Log.ERROR, tag(name), message, null);
    }

    public static void error(String name, String message) {
        logError(name, message);
    }

    public static void warn(String name, String message) {
        log(Log.WARN, tag(name), message, null);
    }
}
