/*
 * Kotlin Function type that also reports its arity through getArity.
 */
package ir.tapsell.plus;

public interface ArityAware extends kotlin.Function {
    int getArity();
}
