package ir.tapsell.plus;

/**
 * Declares no members and has only the implicit no-argument constructor.
 */
public final class Placeholder {
}
