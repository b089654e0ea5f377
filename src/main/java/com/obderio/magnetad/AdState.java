package com.obderio.magnetad;

import ir.tapsell.plus.InternalUtils;
import ir.tapsell.plus.ExtendedList;

/**
 * Lifecycle state of an ad.
 */
public enum AdState {
    IDLE,
    LOADING,
    LOADED,
    SHOWING,
    DESTROYED;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.entriesOf(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
