package ir.tapsell.plus;

import com.bumptech.glide.util.Util;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final byte kind;

    public MainThreadExecutor(byte b) {
        this.kind = b;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Kind 0 posts the task to the UI thread. Any other kind runs it at once on the calling
        // thread.
        switch (this.kind) {
            case 0:
                Util.postOnUiThread(runnable);
                return;
            default:
                runnable.run();
                return;
        }
    }
}
