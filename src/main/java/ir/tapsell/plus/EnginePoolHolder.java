/*
 * Holds a Glide engine key together with a pool built by FactoryPools with size 150, whose item
 * factory receives this holder, plus a mutable size counter.
 */
package ir.tapsell.plus;

import com.bumptech.glide.util.pool.FactoryPools;

public final class EnginePoolHolder {
    public final com.bumptech.glide.load.engine.d engineKey;
    public final com.bumptech.glide.util.pool.d pool;
    public int size;

    public EnginePoolHolder(com.bumptech.glide.load.engine.d engineKey) {
        this.pool = FactoryPools.a(150, new EnginePoolItemFactory(this));
        this.engineKey = engineKey;
    }
}
