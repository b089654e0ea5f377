/*
 * Callable whose mode picks the work. Mode 0 returns Callables.d of the target, and mode 1 casts
 * the target to bytes for DataSourceBitmapLoader.b. Any other mode treats the target as a
 * HostResolver and updates its cached canonical host name and expiry time.
 */
package ir.tapsell.plus;

import androidx.media3.datasource.DataSourceBitmapLoader;

import com.google.common.util.concurrent.Callables;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final byte mode;
    public final Object target;

    public CallableTask(Object obj, byte b) {
        this.mode = b;
        this.target = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws UnknownHostException {
        switch (this.mode) {
            case 0:
                return Callables.d(this.target);
            case 1:
                Object obj = this.target;
                return DataSourceBitmapLoader.b((byte[]) obj);
            default:
                // refresh the cached local host name
                HostResolver hostResolver = (HostResolver) this.target;
                try {
                    // getClass() throws NullPointerException when source is null, so no lookup
                    // runs in that case.
                    hostResolver.source.getClass();
                    hostResolver.hostName = InetAddress.getLocalHost().getCanonicalHostName();
                    // Expiry is the current time plus cacheDuration; for example, a cacheDuration
                    // of 60000 keeps the name valid for one minute after this lookup.
                    hostResolver.expiresAt = System.currentTimeMillis() + hostResolver.cacheDuration;
                    return null;
                } finally {
                    // The finally clears refreshing even when getLocalHost throws
                    // UnknownHostException, so a later refresh can start; the exception still
                    // reaches the caller.
                    hostResolver.refreshing.set(false);
                }
        }
    }
}
