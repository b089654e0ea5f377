package ir.tapsell.plus;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyType, Serializable {
    public ObjectSupplier initializer;
    public volatile Object cachedValue;
    public final Object lock;

    private Object writeReplace() {
        return new SerializedLazy(this.getValue());
    }
    public SynchronizedLazy(final ObjectSupplier initializer) {
        this.initializer = initializer;
        this.cachedValue = SourceKind.UNINITIALIZED_VALUE;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object value = this.cachedValue;
        if (value != SourceKind.UNINITIALIZED_VALUE) {
            return value;
        }
        else {
            synchronized(this.lock) {
                value = this.cachedValue;
                if (value == SourceKind.UNINITIALIZED_VALUE) {
                    final ObjectSupplier supplier = this.initializer;
                    value = supplier.invoke();
                    this.cachedValue = value;
                    this.initializer = null;
                }
                return value;
            }
        }
    }

    @Override
    public final boolean isInitialized() {
        return this.cachedValue != SourceKind.UNINITIALIZED_VALUE;
    }

    @Override
    public final String toString() {
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
