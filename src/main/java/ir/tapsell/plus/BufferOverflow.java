package ir.tapsell.plus;

/**
 * Declaration order sets each ordinal and the order of getEntries.
 */
public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;

    /**
     * Built once from values() and returned on every call.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.enumEntries(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
