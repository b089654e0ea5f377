/*
 * Job handler that disposes the wrapped DisposableHandle whenever it is invoked, ignoring the
 * throwable, and reports false from getOnCancelling.
 */
package ir.tapsell.plus;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.JobNode;

public final class ErrorCancelHandler extends JobNode {
    public final DisposableHandle callback;

    public ErrorCancelHandler(DisposableHandle errorCallback) {
        this.callback = errorCallback;
    }

    @Override
    public final boolean getOnCancelling() {
        return false;
    }

    @Override
    public final void invoke(Throwable throwable) {
        this.callback.dispose();
    }
}
