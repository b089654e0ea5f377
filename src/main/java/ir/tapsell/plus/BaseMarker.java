/*
 * Abstract base class with no members apart from a public no-argument constructor.
 */
package ir.tapsell.plus;

public abstract class BaseMarker {
    public BaseMarker() {
    }
}
