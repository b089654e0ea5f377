package ir.tapsell.plus;

/**
 * Holds a value that is created once, on first access, under a lock.
 */
public final class LazyValue {

    public final ValueSource supplier;
    public volatile Object value = null;
    public final LockHolder lock = new LockHolder();

    public LazyValue(ValueSource supplier) {
        this.supplier = supplier;
    }

    public final Object get() {
        // The unlocked read skips the lock once a value exists. A null from create leaves value
        // null, so create runs again next call.
        if (value == null) {
            CloseableLock lockHandle = lock.acquire();
            try {
                /* Checked again under the lock. */
                if (value == null) {
                    value = supplier.create();
                }
            } catch (Throwable e) {
                // The lock is released before rethrowing, and a close failure is attached as
                // suppressed.
                try {
                    lockHandle.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            lockHandle.close();
        }
        return value;
    }
}
