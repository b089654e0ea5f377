/*
 * Serializable snapshot of coroutine context elements that turns back into one combined context
 * when it is deserialized.
 */
package ir.tapsell.plus;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ElementChain implements Serializable {
    private static final long serialVersionUID = 0;
    public final CoroutineContext[] elements;

    public ElementChain(CoroutineContext[] elements) {
        this.elements = elements;
    }

    /**
     * Serialization calls this to replace the object. It folds the elements left to right with
     * plus, starting from the empty context, so an empty array yields EmptyCoroutineContext.
     */
    private final Object readResolve() {
        CoroutineContext[] elements = this.elements;
        CoroutineContext acc = EmptyCoroutineContext.INSTANCE;
        for (CoroutineContext element : elements) {
            acc = acc.plus(element);
        }
        return acc;
    }
}
