/*
 * Holds one int fixed at construction.
 */
package ir.tapsell.plus;

public final class IntBox2 {
    public final int a;

    public IntBox2(int i) {
        this.a = i;
    }
}
