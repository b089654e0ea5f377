/*
 * Declares an empty abstract base type with no fields or methods.
 */
package ir.tapsell.plus;

public abstract class ProcessorBase {
}
