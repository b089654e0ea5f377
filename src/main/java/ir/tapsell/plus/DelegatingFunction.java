/*
 * Contract for types that can return an underlying kotlin.Function through getFunctionDelegate.
 */
package ir.tapsell.plus;

public interface DelegatingFunction {

    kotlin.Function getFunctionDelegate();
}
