/*
 * Defers one of two calls until invoke is called. The ReaderRunnable constructor sets kind 0,
 * which calls ReaderRunnable.e with the flag and the Settings. The other constructor sets kind 1,
 * which calls y.a with the owner, the string and the flag. Because the fields are final and set
 * only by these constructors, each branch's casts match the stored types.
 */
package ir.tapsell.plus;

import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Settings;

public final class LazyInvoker implements ObjectSupplier {
    public final byte kind;
    public final boolean flag;
    public final Object argument;
    public final Object target;

    public LazyInvoker(com.adivery.sdk.y owner, String value, boolean flag) {
        this.kind = 1;
        this.target = owner;
        this.argument = value;
        this.flag = flag;
    }

    public LazyInvoker(Http2Connection.ReaderRunnable readerRunnable, boolean flag, Settings settings) {
        this.kind = 0;
        this.target = readerRunnable;
        this.flag = flag;
        this.argument = settings;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        boolean flag = this.flag;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                return Http2Connection.ReaderRunnable.e((Http2Connection.ReaderRunnable) target, flag, (Settings) argument);
            // Reached only for kind 1, the only other value a constructor sets.
            default:
                return com.adivery.sdk.y.a((com.adivery.sdk.y) target, (String) argument, flag);
        }
    }
}
