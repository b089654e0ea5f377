package ir.tapsell.plus;

/**
 * Declares no members; PlaceholderImpl implements it.
 */
public interface Placeholder {
}
