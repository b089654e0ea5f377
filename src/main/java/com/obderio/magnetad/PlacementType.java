package com.obderio.magnetad;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Ad placement type recognised by the SDK.
 */
public enum PlacementType {
    INTERSTITIAL,
    REWARDED;

    /**
     * Cached once, because values() allocates a fresh array on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
