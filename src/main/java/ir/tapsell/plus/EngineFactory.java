/*
 * Glide pool factory: each call to a() builds a new engine e from the executors, listeners and
 * pool held by the wrapped JobFactory.
 */
package ir.tapsell.plus;

import com.bumptech.glide.util.pool.FactoryPools;

public final class EngineFactory implements FactoryPools.Factory {
    public final JobFactory factory;

    public EngineFactory(JobFactory factory) {
        this.factory = factory;
    }

    @Override
    public final Object a() {
        JobFactory factory = this.factory;
        return new com.bumptech.glide.load.engine.e(factory.diskCacheExecutor, factory.sourceExecutor, factory.sourceUnlimitedExecutor, factory.animationExecutor, factory.jobListener, factory.resourceListener, factory.pool);
    }
}
