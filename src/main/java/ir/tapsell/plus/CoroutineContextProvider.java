package ir.tapsell.plus;

/**
 * Exposes the ContextChain that coroutine code runs with.
 */
public interface CoroutineContextProvider {

    ContextChain getCoroutineContext();
}
