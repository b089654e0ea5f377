package ir.tapsell.plus;

import java.io.Serializable;

public final class ElementChain implements Serializable {
    private static final long serialVersionUID = 0;
    public final ContextChain[] elements;

    public ElementChain(ContextChain[] elements) {
        this.elements = elements;
    }

    /**
     * Deserialising folds the stored elements onto EmptyContext.INSTANCE with plus and returns
     * that result. An empty array yields EmptyContext.INSTANCE.
     */
    private final Object readResolve() {
        ContextChain[] elements = this.elements;
        ContextChain acc = EmptyContext.INSTANCE;
        for (ContextChain element : elements) {
            acc = acc.plus(element);
        }
        return acc;
    }
}
