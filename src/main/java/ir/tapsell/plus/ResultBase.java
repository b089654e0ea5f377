/*
 * Empty abstract class with no members, serving only as a common supertype.
 */
package ir.tapsell.plus;

public abstract class ResultBase {
}
