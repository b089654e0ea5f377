package ir.tapsell.plus;

import com.bumptech.glide.util.pool.FactoryPools;

/**
 * Factory for pooled {@link PooledObject} instances.
 */
public final class PooledObjectFactory implements FactoryPools.Factory {
	@Override
	public Object create() {
		// Every call makes a new instance; reuse is left to the pool.
		return new PooledObject();
	}
}
