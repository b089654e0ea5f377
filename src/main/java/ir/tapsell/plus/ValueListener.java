package ir.tapsell.plus;

/**
 * Marker interface that adds no members to kotlin.Function.
 */
public interface ValueListener extends kotlin.Function {}
