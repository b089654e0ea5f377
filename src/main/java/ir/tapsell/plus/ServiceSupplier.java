package ir.tapsell.plus;

import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.analytics.DefaultPlaybackSessionManager;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One Supplier class for several products, selected by kind.
 */
public final class ServiceSupplier implements Supplier {
    public final byte kind;

    public ServiceSupplier(byte b2) {
        this.kind = b2;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DataSourceBitmapLoader.a();
            case 1:
                return DefaultPlaybackSessionManager.a();
            case 2:
                return new DefaultLoadControl();
            case 3:
                return Striped.b();
            // Any kind other than 0 to 3 gets a new ReentrantReadWriteLock on every call.
            default:
                return new ReentrantReadWriteLock();
        }
    }
}
