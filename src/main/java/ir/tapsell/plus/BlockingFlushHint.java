/*
 * Lets a caller block until a flush is signalled or a timeout runs out. awaitFlush waits on a
 * one-count latch and returns whether the count reached zero in time. On interruption it restores
 * the thread's interrupt flag, logs an error and returns false.
 */
package ir.tapsell.plus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingFlushHint implements FlushHint, Awaiter, FlushReporter {
    public final SerializerContext logger;
    /**
     * Starts out holding null.
     */
    public final AtomicReference pending;
    public final short timeoutMillis;
    private final long fullTimeoutMillis;
    public final CountDownLatch latch;

    public BlockingFlushHint(long timeoutMillis, SerializerContext logger) {
        // Narrowed to short, so values above 32767 wrap, e.g. 40000 becomes -25536; await uses the
        // full value instead.
        this.timeoutMillis = (short) ((int) timeoutMillis);
        this.fullTimeoutMillis = timeoutMillis;
        // Count of one, so a single countDown releases every waiter at once.
        this.latch = new CountDownLatch(1);
        this.logger = logger;
        this.pending = new AtomicReference();
    }

    @Override
    public final boolean awaitFlush() {
        try {
            // Returns false if the time runs out first; a zero or negative timeout returns at once
            // with whether the count is already zero.
            return this.latch.await(this.fullTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            this.logger.log(LogLevel.ERROR, "Exception while awaiting for flush in BlockingFlushHint", e);
            return false;
        }
    }
}
