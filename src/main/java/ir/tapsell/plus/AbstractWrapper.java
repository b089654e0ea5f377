/*
 * Declares an abstract class with no fields, no methods and no constructor of its own.
 */
package ir.tapsell.plus;

public abstract class AbstractWrapper {
}
