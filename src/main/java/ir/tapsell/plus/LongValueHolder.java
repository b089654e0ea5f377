package ir.tapsell.plus;

/**
 * Mutable holder for a long value.
 */
public final class LongValueHolder {
    /** The holder's 64-bit value. */
    public long value;
}
