/*
 * Coroutine job that exposes a result and can be resumed with a continuation.
 */
package ir.tapsell.plus;

import kotlin.coroutines.Continuation;

public interface ValueProvider extends CoroutineJob {
    Object getResult();

    Object resume(Continuation continuationBase);
}
