/*
 * Callback that exposes a coroutine context and receives a result through resumeWith.
 */
package ir.tapsell.plus;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
