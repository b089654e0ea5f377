/*
 * An Executor that routes each task by kind. Kinds 0 and 1 post it to the owner Handler, so it
 * runs later on that handler's thread. Any other kind passes the owner player and the task to
 * SimpleBasePlayer.l.
 */
package ir.tapsell.plus;

import android.os.Handler;

import androidx.media3.common.SimpleBasePlayer;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {
    public final byte kind;
    public final Object owner;

    public ThreadExecutor(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
            case 1: {
                ((Handler) this.owner).post(runnable);
                return;
            }
            default:
                SimpleBasePlayer.l((SimpleBasePlayer) this.owner, runnable);
                return;
        }
    }
}
