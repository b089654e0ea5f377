/*
 * Holds two nullable strings that act as a composite key. equals compares both fields in a
 * null-safe way, and hashCode hashes them together, so equal pairs have equal hashes.
 */
package ir.tapsell.plus;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class StringPairKey {
    public final String key;
    public final String value;

    public StringPairKey(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringPairKey)) {
            return false;
        }
        StringPairKey stringPairKey = (StringPairKey) obj;
        return Intrinsics.areEqual(this.key, stringPairKey.key) && Intrinsics.areEqual(this.value, stringPairKey.value);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode counts a null field as 0, so null keys or values are allowed.
        return Arrays.hashCode(new Object[]{this.key, this.value});
    }
}
