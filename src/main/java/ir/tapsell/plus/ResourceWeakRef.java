/*
 * Weak reference to a cached resource, registered with a reference queue. It keeps the key and the
 * memory-cacheable flag readable after the referent has been collected.
 */
package ir.tapsell.plus;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakRef extends WeakReference<CachedResource> {
    public final boolean isMemoryCacheable;
    public final ResourceKey key;
    /**
     * Starts out null, so the reference holds no strong link to the resource when it is created.
     */
    public Resource resource;

    public ResourceWeakRef(ResourceKey key, CachedResource cachedResource, ReferenceQueue referenceQueue) {
        super(cachedResource, referenceQueue);
        // A null key throws NullPointerException before the key is stored.
        Preconditions.checkNotNull(key, "Argument must not be null");
        this.key = key;
        // Read now because the referent can be collected later, after which get() returns null.
        boolean memoryCacheable = cachedResource.memoryCacheable;
        this.resource = null;
        this.isMemoryCacheable = memoryCacheable;
    }
}
