/*
 * Empty abstract base class with no members to inherit or override.
 */
package ir.tapsell.plus;

public abstract class AbstractHolder {
}
