/*
 * Holds two public mutable boolean flags, enabled and visible, with no behavior.
 */
package ir.tapsell.plus;

public final class ChartFlags {
    public boolean enabled;
    public boolean visible;
}
