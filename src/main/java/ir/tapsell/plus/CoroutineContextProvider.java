/*
 * Exposes a Kotlin CoroutineContext for code that needs one supplied.
 */
package ir.tapsell.plus;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineContextProvider {

    CoroutineContext getCoroutineContext();
}
