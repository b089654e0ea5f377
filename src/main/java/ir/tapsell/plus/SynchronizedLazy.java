/*
 * Kotlin Lazy that runs its initializer at most once, using double-checked locking on itself. The
 * first getValue takes the lock, runs the supplier, stores the result in the volatile cachedValue
 * and drops the initializer; later calls return the cached value without locking. Serializing it
 * writes an InitializedLazyImpl holding the value, so the value is computed first if needed.
 * toString reports the value only once it has been computed.
 */
package ir.tapsell.plus;

import kotlin.InitializedLazyImpl;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;

import java.io.Serializable;

public final class SynchronizedLazy implements Lazy, Serializable {
    public ObjectSupplier initializer;
    public volatile Object cachedValue;
    public final Object lock;

    /**
     * Forces initialization so that the serialized form carries a plain value, not the
     * initializer.
     */
    private Object writeReplace() {
        return new InitializedLazyImpl(this.getValue());
    }
    public SynchronizedLazy(final ObjectSupplier initializer) {
        this.initializer = initializer;
        this.cachedValue = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object value = this.cachedValue;
        // Fast path: once set, the volatile read alone returns the value.
        if (value != UNINITIALIZED_VALUE.INSTANCE) {
            return value;
        }
        else {
            synchronized(this.lock) {
                // Checked again under the lock, so a thread that waited on the lock reuses the
                // first thread's result instead of running the supplier a second time.
                value = this.cachedValue;
                if (value == UNINITIALIZED_VALUE.INSTANCE) {
                    final ObjectSupplier supplier = this.initializer;
                    value = supplier.invoke();
                    this.cachedValue = value;
                    // Cleared after use so that whatever the supplier refers to can be
                    // garbage-collected.
                    this.initializer = null;
                }
                return value;
            }
        }
    }

    @Override
    public final boolean isInitialized() {
        return this.cachedValue != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
