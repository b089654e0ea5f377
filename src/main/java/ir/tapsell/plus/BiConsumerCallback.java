/*
 * Callback that receives two untyped values together and returns nothing.
 */
package ir.tapsell.plus;

public interface BiConsumerCallback {
    void accept(Object first, Object second);
}
