/*
 * Declares a coroutine job as a CoroutineContext element. It covers cancellation with a cause,
 * reading the cancellation exception, attaching and listing children, starting, completion
 * handlers and an activity check.
 */
package ir.tapsell.plus;

import kotlin.sequences.Sequence;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;

import java.util.concurrent.CancellationException;

public interface CoroutineJob extends CoroutineContext.Element {
    void cancel(CancellationException cancellationException);

    CancellationException getCancellationException();

    kotlinx.coroutines.ChildHandle attachChild(kotlinx.coroutines.ChildJob abstractNode);

    Sequence getChildren();

    boolean start();

    DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler);

    boolean isActive();
}
