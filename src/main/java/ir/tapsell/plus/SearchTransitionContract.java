package ir.tapsell.plus;

/**
 * Declares nothing beyond what BaseListener already requires.
 */
public interface SearchTransitionContract extends BaseListener {
}
