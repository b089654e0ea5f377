package com.obderio.magnetad;

import ir.tapsell.plus.InternalUtils;
import ir.tapsell.plus.ExtendedList;

/**
 * Ad placement type recognised by the SDK.
 */
public enum PlacementType {
    INTERSTITIAL,
    REWARDED;

    /**
     * Cached once, because values() allocates a fresh array on each call.
     */
    private static final ExtendedList $ENTRIES = InternalUtils.entriesOf(values());

    public static ExtendedList getEntries() {
        return $ENTRIES;
    }
}
