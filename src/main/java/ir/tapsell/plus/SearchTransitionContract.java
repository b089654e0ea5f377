package ir.tapsell.plus;

/**
 * Declares nothing beyond what kotlin.Function already requires.
 */
public interface SearchTransitionContract extends kotlin.Function {
}
