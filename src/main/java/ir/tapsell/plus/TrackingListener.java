package ir.tapsell.plus;

/**
 * Adds nothing to BaseListener; serves as a distinct listener type.
 */
public interface TrackingListener extends BaseListener
{}
