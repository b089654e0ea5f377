package ir.tapsell.plus;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * Built once from values(), so every call shares the same list.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.enumEntries(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
