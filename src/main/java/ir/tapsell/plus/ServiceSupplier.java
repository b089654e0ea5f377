/*
 * Supplier whose kind byte, fixed at construction, chooses what get returns. Kinds 0, 2 and 3
 * build a new executor, load control or lock on each call, and kind 1 delegates to the default
 * session id generator. Any other value, including negatives, gives a new read-write lock.
 */
package ir.tapsell.plus;

import com.google.common.util.concurrent.MoreExecutors;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.DefaultPlaybackSessionManager;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ServiceSupplier implements Supplier {
    public final byte kind;

    public ServiceSupplier(byte b2) {
        this.kind = b2;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return MoreExecutors.listeningDecorator(java.util.concurrent.Executors.newSingleThreadExecutor()); // DataSourceBitmapLoader's default executor
            case 1:
                return DefaultPlaybackSessionManager.DEFAULT_SESSION_ID_GENERATOR.get();
            case 2:
                return new DefaultLoadControl();
            case 3:
                // false requests a non-fair lock.
                return new java.util.concurrent.locks.ReentrantLock(false);
            default:
                return new ReentrantReadWriteLock();
        }
    }
}
