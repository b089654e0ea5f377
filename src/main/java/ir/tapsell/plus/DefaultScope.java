package ir.tapsell.plus;

/**
 * Adds no members; all behaviour comes from BaseScope.
 */
public final class DefaultScope extends BaseScope {
}
