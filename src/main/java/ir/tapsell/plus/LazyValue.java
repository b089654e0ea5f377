package ir.tapsell.plus;

import io.sentry.ISentryLifecycleToken;
import io.sentry.util.AutoClosableReentrantLock;
import io.sentry.util.LazyEvaluator;

/**
 * Holds a value that is created once, on first access, under a lock.
 */
public final class LazyValue {

    public final LazyEvaluator.Evaluator supplier;
    public volatile Object value = null;
    public final AutoClosableReentrantLock lock = new AutoClosableReentrantLock();

    public LazyValue(LazyEvaluator.Evaluator supplier) {
        this.supplier = supplier;
    }

    public final Object get() {
        // The unlocked read skips the lock once a value exists. A null from evaluate leaves value
        // null, so evaluate runs again next call.
        if (value == null) {
            ISentryLifecycleToken lockHandle = lock.acquire();
            try {
                /* Checked again under the lock. */
                if (value == null) {
                    value = supplier.evaluate();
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
