/*
 * Thread factory whose threads run the given runnable and all carry the same name, the prefix
 * itself. Both kind values behave the same way.
 */
package ir.tapsell.plus;

import androidx.media3.common.util.Util;

import java.util.concurrent.ThreadFactory;

public final class PrefixedThreadFactory implements ThreadFactory {
    public final byte kind;
    public final String prefix;

    public PrefixedThreadFactory(String prefix, byte kind) {
        this.kind = kind;
        this.prefix = prefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte kind = this.kind;
        String prefix = this.prefix;
        // Either kind names the thread by prefix, as Util's single-thread executors do.
        switch (kind) {
            case 0:
                // No counter is appended, so every thread made by one factory shares the name,
                // e.g. all are called just the prefix.
                return new Thread(runnable, prefix);
            default:
                return new Thread(runnable, prefix);
        }
    }
}
