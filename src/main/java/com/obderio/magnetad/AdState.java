/*
 * Lists the five ad lifecycle states in declaration order and exposes them as a Kotlin EnumEntries
 * list built once at class load.
 */
package com.obderio.magnetad;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

/**
 * Lifecycle state of an ad.
 */
public enum AdState {
    IDLE,
    LOADING,
    LOADED,
    SHOWING,
    DESTROYED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
