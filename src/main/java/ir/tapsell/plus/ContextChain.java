/*
 * Declares a chain of coroutine context elements that can be combined, folded over, looked up by
 * key and reduced by removing a key.
 */
package ir.tapsell.plus;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public interface ContextChain {
    ContextChain plus(ContextChain context);

    Object fold(Object initialValue, Function2 operation);

    CoroutineContext.Element get(CoroutineContext.Key key);

    ContextChain minusKey(CoroutineContext.Key key);
}
