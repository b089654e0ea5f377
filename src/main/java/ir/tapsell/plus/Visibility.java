package ir.tapsell.plus;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Built once from values(), in declaration order.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.enumEntries(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
