/*
 * Value object pairing a matched string with its index range, with equality, hashing and text form
 * all based on both fields.
 */
package ir.tapsell.plus;

import kotlin.ranges.IntRange;

public final class MatchGroup {
    public final String value;
    public final IntRange range;

    public MatchGroup(String str, IntRange intRange) {
        this.value = str;
        this.range = intRange;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof MatchGroup)) {
                return false;
            }
            MatchGroup matchGroup = (MatchGroup) obj;
            // Both fields are dereferenced, so a null value or range throws NullPointerException
            // here and in hashCode.
            if (!this.value.equals(matchGroup.value) || !this.range.equals(matchGroup.range)) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        // Combines the two hashes with multiplier 31; e.g. value hash 2 and range hash 5 give 67.
        return this.range.hashCode() + (this.value.hashCode() * 31);
    }

    public final String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ')';
    }
}
