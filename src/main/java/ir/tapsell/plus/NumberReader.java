package ir.tapsell.plus;

/**
 * Reads one number from the given token reader. The concrete Number subtype depends on the
 * implementation.
 */
public interface NumberReader {
    Number readNumber(TokenReader reader);
}
