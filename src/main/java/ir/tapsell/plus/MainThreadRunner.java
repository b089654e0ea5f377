package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a block on the main thread via a shared Handler.
 */
public abstract class MainThreadRunner {
    /** Main-thread handler shared by MainThreadRunner. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(kotlin.jvm.functions.Function0 task) {
        // On the main thread the task runs at once. From any other thread it is posted and runs
        // later, so it may not have finished when this returns.
        if (CommonUtils2.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
            task.invoke();
            return;
        }
        Runnable step = task::invoke;
        mainHandler.post(step);
    }
}
