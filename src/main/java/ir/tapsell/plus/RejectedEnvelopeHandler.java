/*
 * Handles runnables a ThreadPoolExecutor refuses. For an EnvelopeTask whose hint is a SendHint, it
 * counts down that hint's latch, which releases any thread awaiting it, and sets retry to true. It
 * then logs a warning for every rejected EnvelopeTask, and ignores runnables of other types.
 */
package ir.tapsell.plus;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectedEnvelopeHandler implements RejectedExecutionHandler {

    public final EnvelopeStore pool;
    public final SerializationContext logger;

    public RejectedEnvelopeHandler(EnvelopeStore pool, SerializationContext logger) {
        this.pool = pool;
        this.logger = logger;
    }

    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (runnable instanceof EnvelopeTask) {
            final Context2 hints = ((EnvelopeTask) runnable).hint;
            if (!SendHint.class.isInstance(CommonUtils2.getTypeCheckHint(hints))) {
                pool.getClass();
            }
            Object hint = CommonUtils2.getTypeCheckHint(hints);
            if (SendHint.class.isInstance(CommonUtils2.getTypeCheckHint(hints))
                    && hint != null
            ) {
                ((SendHint) hint).latch.countDown();
            }
            Object hint2 = CommonUtils2.getTypeCheckHint(hints);
            if (SendHint.class.isInstance(CommonUtils2.getTypeCheckHint(hints))
                    && hint2 != null
            ) {
                ((SendHint) hint2).retry = true;
            }
            // Logged for each rejected EnvelopeTask, whether or not its hint was a SendHint.
            logger.log(LogLevel.WARNING, "Envelope rejected");
        }
    }
}
