/*
 * Coroutine continuation that, when run, cancels itself with a CoroutineTimeoutException naming
 * its timeout. nameString appends the timeout to the parent's name.
 */
package ir.tapsell.plus;

public final class TimeoutCoroutine extends ContinuationBase2 implements Runnable {
    public final long timeoutMillis;

    public TimeoutCoroutine(long timeoutMillis, ContextContinuation continuation) {
        super(continuation, continuation.getContext());
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final String nameString() {
        return super.nameString() + "(timeMillis=" + this.timeoutMillis + ')';
    }

    @Override
    public final void run() {
        CoroutineBuilders.delayOf(this.context);
        // With timeoutMillis 5000 the message reads "Timed out waiting for 5000 ms".
        cancelCoroutine(new CoroutineTimeoutException("Timed out waiting for " + this.timeoutMillis + " ms", this));
    }
}
