/*
 * Runs one of several deferred jobs selected by a kind byte, reading the target object according
 * to that kind. Kind 0 reports a ConnectionResult with code 4 through a connection handler. Kind 2
 * runs a DelayedCallable while holding a shared lock. Kinds other than 0, 1 and 2 remove a stored
 * app set ID and its timestamp from SharedPreferences once the last-used time plus a fixed
 * lifetime has passed.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public final class DispatchRunnable2 implements Runnable {
    public final byte kind;
    public final Object target;

    public DispatchRunnable2(Object o, byte kind) {
        this.kind = kind;
        this.target = o;
    }

    /**
     * Fixes the kind at 1 and stores holder as the target; factory is not stored.
     */
    public DispatchRunnable2(TaskFactory factory, AppContextHolder holder) {
        kind = 1;
        this.target = holder;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object t = this.target;
        switch (kind) {
            case 1: {
                throw null;
            }
            case 0: {
                ((ConnectionNotifier) t).connectionHandler.reportResult(new ConnectionResult(4));
                break;
            }
            case 2: {
                // Synchronising on the holder's lock serialises this execute call with any other
                // code that locks the same object.
                synchronized (((SyncHolder) t).lock) {
                    ((DelayedCallable) ((SyncHolder) t).task).execute();
                }
                break;
            }
            default: {
                Context context = (Context) ((AdRequestCallback2) t).context;
                // A missing timestamp reads as -1, which keeps ttl at -1 and skips the expiry step
                // entirely.
                long lastUsedTime = AdRequestCallback2.getPreferences(context).getLong("app_set_id_last_used_time", -1L);
                long ttl = -1L;
                if (lastUsedTime != -1L) {
                    // Example: a last use at time T ms gives an expiry instant of T + 33696000000;
                    // any run after that clears both stored values.
                    long timeToLive = 33696000000L;
                    ttl = lastUsedTime + timeToLive;
                }
                // if the lastUsedTime is more than 390 days ago, it's expired
                if (ttl != -1L && System.currentTimeMillis() > ttl) {
                    // commit writes synchronously and returns false on failure; a failure is only
                    // logged, and the second removal still runs.
                    if (!AdRequestCallback2.getPreferences(context).edit().remove("app_set_id").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        String message = "Failed to clear app set ID generated for App ".concat(packageName);
                        // Logged under the tag AppSet; if the package name is empty, only the bare
                        // message prefix is logged.
                        Log.e("AppSet",
                                packageName.length() != 0 ?
                                        message :
                                        new String("Failed to clear app set ID generated for App "));
                    }

                    // The timestamp is kept in the app_set_id_storage preferences; once it is
                    // removed, later runs read -1 and skip the expiry check until a new time is
                    // stored.
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        String message = "Failed to clear app set ID last used time for App ".concat(packageName);
                        Log.e("AppSet",
                                packageName.length() != 0 ?
                                        message :
                                        new String("Failed to clear app set ID last used time for App "));
                    }

                }

                break;
            }
        }

    }
}
