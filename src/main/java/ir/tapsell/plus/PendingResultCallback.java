/*
 * A completion callback for a BasePendingResult, with a mode set by whichever constructor was
 * used. Mode 0 removes the pending result from a TypedHolder's entries map. Mode 1 completes a
 * TaskCallbackHolder's task: when the status's a is not positive, it takes the value out of the
 * pending result and sets the task result to null; otherwise it fails the task with a
 * StatusException.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class PendingResultCallback {
    // 0: drops the pending result from the holder's map, 1: forwards the result to a task
    public final byte mode;

    public final BasePendingResult pendingResult;

    public final Object target;

    public PendingResultCallback(BasePendingResult basePendingResult, TaskCallbackHolder callbackHolder, ResultMapper resultMapper) {
        this.mode = 1;
        this.pendingResult = basePendingResult;
        this.target = callbackHolder;
    }

    public PendingResultCallback(TypedHolder typedHolder, BasePendingResult basePendingResult) {
        this.mode = 0;
        this.target = typedHolder;
        this.pendingResult = basePendingResult;
    }

    public final void onComplete(Status status) {
        switch (mode) {
            case 0:
                ((Map) ((TypedHolder) this.target).entries).remove(this.pendingResult);
                return;
            default:
                if (status.a <= 0) {
                    BasePendingResult result = this.pendingResult;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // g is checked here and again under the lock, and is set once the value is
                    // taken, so a second take fails the "already been consumed" check.
                    ContinuationDispatcher.checkState(!result.g, "Result has already been consumed.");
                    try {
                        // A zero timeout means no waiting: when await reports false, c is called
                        // at once with Status.h, and an interrupt calls c with Status.f instead.
                        if (!result.b.await(0L, unit)) {
                            result.c(Status.h);
                        }
                    } catch (InterruptedException e) {
                        result.c(Status.f);
                    }
                    ContinuationDispatcher.checkState(result.d(), "Result is not ready.");
                    ResultPayload value;
                    // Reading e, clearing it and setting g all happen while holding the lock on a,
                    // so two threads can't take the same value.
                    synchronized (result.a) {
                        ContinuationDispatcher.checkState(!result.g, "Result has already been consumed.");
                        ContinuationDispatcher.checkState(result.d(), "Result is not ready.");
                        value = result.e;
                        result.e = null;
                        result.g = true;
                    }
                    // d is set to null either way; the only difference between the branches is
                    // that StrayResultHandler.report runs when d held a value.
                    if (result.d.getAndSet(null) == null) {
                        ContinuationDispatcher.checkNotNull(value);
                        ((TaskCallbackHolder) this.target).completion.setResult(null);
                    } else {
                        StrayResultHandler.report();
                        ContinuationDispatcher.checkNotNull(value);
                        ((TaskCallbackHolder) this.target).completion.setResult(null);
                    }
                } else {
                    TaskCallbackHolder holder = (TaskCallbackHolder) this.target;
                    // The exception is a ResolvableStatusException when the status's c is
                    // non-null, and a plain StatusException otherwise.
                    StatusException exception = status.c != null ? new ResolvableStatusException(status) : new StatusException(status);
                    holder.completion.setException(exception);
                }
                return;
        }
    }
}
