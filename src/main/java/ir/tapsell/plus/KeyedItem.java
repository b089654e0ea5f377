package ir.tapsell.plus;

/**
 * A ContextChain element that also exposes its AdKey.
 */
public interface KeyedItem extends ContextChain {

    AdKey getKey();
}
