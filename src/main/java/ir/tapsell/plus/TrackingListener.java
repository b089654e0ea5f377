package ir.tapsell.plus;

/**
 * Adds nothing to kotlin.Function; serves as a distinct listener type.
 */
public interface TrackingListener extends kotlin.Function
{}
