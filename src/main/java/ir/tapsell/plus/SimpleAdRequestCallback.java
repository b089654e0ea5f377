/*
 * AdRequestCallback3 subclass that adds nothing beyond passing its kind byte upward.
 */
package ir.tapsell.plus;

public final class SimpleAdRequestCallback extends AdRequestCallback3 {
    public SimpleAdRequestCallback(byte kind) {
        super(kind);
    }
}
