package ir.tapsell.plus;

import java.util.concurrent.CancellationException;

/**
 * Job contract: cancel with a cause, attach children, start, and register completion handlers.
 */
public interface CoroutineJob extends KeyedItem {
    void cancel(CancellationException cancellationException);

    CancellationException getCancellationException();

    ThrowableFilter attachChild(AbstractNode abstractNode);

    ItemIterable getChildren();

    boolean start();

    ErrorCallback invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, JobCompletionHandler handler);

    boolean isActive();
}
