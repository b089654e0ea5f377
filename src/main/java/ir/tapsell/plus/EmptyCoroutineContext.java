/*
 * Singleton coroutine context holding no elements: lookups return null, fold hands back the
 * initial value untouched, removing a key returns this same context, and adding another context
 * yields that context unchanged.
 */
package ir.tapsell.plus;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    private static final long serialVersionUID = 0L;
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    /**
     * Deserialization swaps the read object for INSTANCE, so the singleton survives a round trip.
     */
    private final Object readResolve() {
        return INSTANCE;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
