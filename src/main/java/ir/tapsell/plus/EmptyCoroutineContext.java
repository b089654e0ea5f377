package ir.tapsell.plus;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContinuation, Serializable {
    private static final long serialVersionUID = 0L;
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    /**
     * Deserialization yields the singleton, so at most one instance exists.
     */
    private final Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    /**
     * No elements are held, so every lookup returns null.
     */
    @Override
    public final KeyedItem get(CoroutineContext key) {
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContinuation minusKey(CoroutineContext key) {
        return this;
    }

    /**
     * Empty is the identity for plus: combining returns the other context unchanged.
     */
    @Override
    public final CoroutineContinuation plus(CoroutineContinuation context) {
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
