/*
 * Executor that runs each task by posting it to a Handler. The handler is either one passed in or
 * a LooperHandler it creates on the main looper. Both kinds post the same way, so tasks run on
 * that handler's looper thread.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor2 implements Executor {
    public final Handler handler;
    // 0 when built around a given handler, 1 when bound to the main looper
    public final byte kind;

    public MainThreadExecutor2(LooperHandler looperHandler) {
        this.kind = (byte) 0;
        this.handler = looperHandler;
    }

    /**
     * With its own main-looper handler, execute can be called from any thread and the task still
     * runs on the main thread.
     */
    public MainThreadExecutor2() {
        this.kind = (byte) 1;
        this.handler = new LooperHandler(Looper.getMainLooper(), 0);
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case (byte) 0:
                this.handler.post(runnable);
                return;
            default:
                this.handler.post(runnable);
                return;
        }
    }
}
