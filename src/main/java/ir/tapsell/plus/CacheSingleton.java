package ir.tapsell.plus;

import android.content.Context;

public final class CacheSingleton {
    public static final CacheSingleton INSTANCE;
    public GoogleSignatureVerifier cache;

    static {
        CacheSingleton cacheSingleton = new CacheSingleton();
        cacheSingleton.cache = null;
        INSTANCE = cacheSingleton;
    }

    /**
     * Builds the shared verifier on first use while holding the instance lock, so concurrent first
     * calls create only one. It keeps the application context when there is one.
     */
    public static GoogleSignatureVerifier getInstance(Context context) {
        Context appContext;
        CacheSingleton cacheSingleton = INSTANCE;
        synchronized (cacheSingleton) {
            GoogleSignatureVerifier googleSignatureVerifier = cacheSingleton.cache;
            if (googleSignatureVerifier == null) {
                if (context.getApplicationContext() == null) {
                    appContext = context;
                } else {
                    appContext = context.getApplicationContext();
                }
                GoogleSignatureVerifier cache = new GoogleSignatureVerifier(appContext, (byte) 1);
                cacheSingleton.cache = cache;
                return cache;
            }
            return googleSignatureVerifier;
        }
    }
}
