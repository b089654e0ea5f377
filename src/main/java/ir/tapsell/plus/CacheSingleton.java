package ir.tapsell.plus;

import android.content.Context;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;

public final class CacheSingleton {
    public static final CacheSingleton INSTANCE;
    public PackageManagerWrapper cache;

    static {
        CacheSingleton cacheSingleton = new CacheSingleton();
        cacheSingleton.cache = null;
        INSTANCE = cacheSingleton;
    }

    /**
     * Builds the shared PackageManagerWrapper on first use while holding the instance lock, so concurrent first
     * calls create only one. It keeps the application context when there is one.
     */
    public static PackageManagerWrapper getInstance(Context context) {
        Context appContext;
        CacheSingleton cacheSingleton = INSTANCE;
        synchronized (cacheSingleton) {
            PackageManagerWrapper googleSignatureVerifier = cacheSingleton.cache;
            if (googleSignatureVerifier == null) {
                if (context.getApplicationContext() == null) {
                    appContext = context;
                } else {
                    appContext = context.getApplicationContext();
                }
                PackageManagerWrapper cache = new PackageManagerWrapper(appContext);
                cacheSingleton.cache = cache;
                return cache;
            }
            return googleSignatureVerifier;
        }
    }
}
