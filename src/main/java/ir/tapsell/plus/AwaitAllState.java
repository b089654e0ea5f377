/*
 * Holds the value providers awaited together and a volatile count of those not yet completed. The
 * count starts at handles.length and is changed only through COUNT_UPDATER.
 */
package ir.tapsell.plus;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class AwaitAllState {
    /**
     * The updater finds its field by the string name, so renaming notCompletedCount$volatile makes
     * class initialisation fail.
     */
    public static final AtomicIntegerFieldUpdater COUNT_UPDATER = AtomicIntegerFieldUpdater.newUpdater(AwaitAllState.class, "notCompletedCount$volatile");
    public final ValueProvider[] handles;
    private volatile int notCompletedCount$volatile;

    public AwaitAllState(ValueProvider[] handles) {
        this.handles = handles;
        this.notCompletedCount$volatile = handles.length;
    }
}
