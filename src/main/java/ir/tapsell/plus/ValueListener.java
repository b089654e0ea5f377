package ir.tapsell.plus;

/**
 * Marker interface that adds no members to BaseListener.
 */
public interface ValueListener extends BaseListener {}
