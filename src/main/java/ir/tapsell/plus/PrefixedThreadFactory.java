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
        // Kind 0 uses Util.e and any other kind Util.d, with the same prefix and runnable.
        switch (kind) {
            case 0:
                return Util.e(prefix, runnable);
            default:
                return Util.d(prefix, runnable);
        }
    }
}
