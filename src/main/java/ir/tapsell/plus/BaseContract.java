/*
 * Abstract base that implements Contract and adds no members of its own.
 */
package ir.tapsell.plus;

public abstract class BaseContract implements Contract {
}
