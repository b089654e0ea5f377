/*
 * Marker interface adding nothing to BaseListener.
 */
package ir.tapsell.plus;

public interface Sink2 extends BaseListener {
}
