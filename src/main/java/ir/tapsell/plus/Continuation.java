package ir.tapsell.plus;

/**
 * Callback that exposes its context and is resumed with a result.
 */
public interface Continuation<T> {
    ContextChain getContext();

    void resumeWith(Object result);
}
