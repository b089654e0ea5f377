/*
 * Wraps a target object and a kind byte as a Runnable whose run hands the target to one of two
 * static a methods, picked by kind.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

// Runs one of two deferred tasks on the target, chosen by kind.
public final class d implements Runnable {
    public final byte kind;
    public final Object target;

    public d(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 needs a ListenableFutureAdapter target and any other kind a Callable; a
        // mismatched target fails with ClassCastException only when run is called.
        switch (this.kind) {
            case 0:
                JdkFutureAdapters.ListenableFutureAdapter.a((JdkFutureAdapters.ListenableFutureAdapter) this.target);
                return;
            default:
                WrappingExecutorService.a((Callable) this.target);
                return;
        }
    }
}
