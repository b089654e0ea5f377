/*
 * Kotlin function type with a single invoke that takes no arguments and returns an Object.
 */
package ir.tapsell.plus;

public interface ObjectSupplier extends kotlin.Function {
    Object invoke();
}
