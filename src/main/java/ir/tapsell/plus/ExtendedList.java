/*
 * Joins java.util.List with Kotlin's KMappedMarker in one raw-typed interface adding no members.
 */
package ir.tapsell.plus;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.List;

public interface ExtendedList extends List, KMappedMarker {
}
