/*
 * Mutable holder for four int values that callers read and write directly.
 */
package ir.tapsell.plus;

public final class IntBox {
    public int first;
    public int fourth;
    public int second;
    public int third;
}
