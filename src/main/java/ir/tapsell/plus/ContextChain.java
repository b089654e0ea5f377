package ir.tapsell.plus;

/**
 * A chain of keyed items; get and minusKey find or remove one by key.
 */
public interface ContextChain {
    ContextChain plus(ContextChain context);

    Object fold(Object initialValue, Function2 operation);

    KeyedItem get(AdKey key);

    ContextChain minusKey(AdKey key);
}
