/*
 * Defers a read of the scaled fling velocity from a ViewConfiguration: kind 0 supplies the maximum
 * and any other kind the minimum, boxed to an Integer.
 */
package ir.tapsell.plus;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

/**
 * Supplies the minimum or maximum fling velocity from a ViewConfiguration.
 */
public final class FlingVelocitySupplier implements Supplier {
    public final byte kind;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration configuration, byte kind) {
        this.kind = kind;
        this.configuration = configuration;
    }

    /**
     * The value is read on each get() rather than cached at construction.
     */
    @Override
    public final Object get() {
        byte kind = this.kind;
        ViewConfiguration configuration = this.configuration;
        switch (kind) {
            case 0: return configuration.getScaledMaximumFlingVelocity();
            default: return configuration.getScaledMinimumFlingVelocity();
        }
    }
}
