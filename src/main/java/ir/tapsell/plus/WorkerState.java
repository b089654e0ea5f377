package ir.tapsell.plus;

public enum WorkerState {
    CPU_ACQUIRED,
    BLOCKING,
    PARKING,
    DORMANT,
    TERMINATED;

    /**
     * The entries list is built once from values() and the same instance is shared by every
     * caller.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.enumEntries(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
