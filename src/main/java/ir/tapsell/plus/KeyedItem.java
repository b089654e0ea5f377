package ir.tapsell.plus;

/**
 * A CoroutineContext element that also exposes its Key.
 */
public interface KeyedItem extends kotlin.coroutines.CoroutineContext {

    kotlin.coroutines.CoroutineContext.Key getKey();
}
