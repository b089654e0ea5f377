/*
 * An immutable 128-bit identifier held as two longs, with unsigned ordering, value equality and
 * the hyphenated hexadecimal text form. It is serialized only through a proxy object. NIL is the
 * value whose halves are both 0.
 */
package ir.tapsell.plus;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import kotlin.text.Charsets;
import kotlin.uuid.UuidKt;

public final class UuidValue implements Comparable, Serializable {
    public static final UuidValue NIL;
    public final long mostSigBits;
    public final long leastSigBits;

    public UuidValue(long mostSigBits, long leastSigBits) {
        super();
        this.mostSigBits = mostSigBits;
        this.leastSigBits = leastSigBits;
    }

    // Compares both halves as unsigned values
    @Override
    public final int compareTo(Object other) {
        // Orders by the high half first, then the low half. XOR with the sign bit makes the signed
        // Long.compare act as unsigned: -1 (all bits set) becomes Long.MAX_VALUE and 0 becomes
        // Long.MIN_VALUE, so -1 sorts after 0.
        UuidValue uuidObj = (UuidValue) other;
        if (this.mostSigBits != uuidObj.mostSigBits) {
            return Long.compare(this.mostSigBits ^ 0x8000000000000000L, uuidObj.mostSigBits ^ 0x8000000000000000L);
        }
        return Long.compare(this.leastSigBits ^ 0x8000000000000000L, uuidObj.leastSigBits ^ 0x8000000000000000L);
    }

    @Override
    public final boolean equals(Object uuidObj) {
        if (this == uuidObj) {
            return true;
        }
        if (uuidObj instanceof UuidValue) {
            return this.mostSigBits == ((UuidValue) uuidObj).mostSigBits && this.leastSigBits == ((UuidValue) uuidObj).leastSigBits;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORs the two halves and folds the result to 32 bits, the same scheme as java.util.UUID,
        // so equal values hash alike.
        long hilo = this.mostSigBits ^ this.leastSigBits;
        return ((int) hilo) ^ ((int) (hilo >>> 32));
    }

    @Override
    public final String toString() {
        // Fills 36 bytes at two characters per byte, with dashes at positions 8, 13, 18 and 23.
        // This gives 8-4-4-4-12 groups from bytes 0-3, 4-5 and 6-7 of the high half and bytes 0-1
        // and 2-7 of the low half.
        byte[] encodedBytes = new byte[36];
        UuidKt.formatBytesInto(this.mostSigBits, encodedBytes, 0, 0, 4);
        encodedBytes[8] = '-';
        UuidKt.formatBytesInto(this.mostSigBits, encodedBytes, 9, 4, 6);
        encodedBytes[13] = '-';
        UuidKt.formatBytesInto(this.mostSigBits, encodedBytes, 14, 6, 8);
        encodedBytes[18] = '-';
        UuidKt.formatBytesInto(this.leastSigBits, encodedBytes, 19, 0, 2);
        encodedBytes[23] = '-';
        UuidKt.formatBytesInto(this.leastSigBits, encodedBytes, 24, 2, 8);
        return new String(encodedBytes, Charsets.UTF_8);
    }

    static {
        NIL = new UuidValue(0L, 0L);
    }

    /**
     * Java serialization writes the returned Uuid128, which carries both halves, in place of this
     * object.
     */
    private final Object writeReplace() {
        Uuid128 proxy = new Uuid128();
        proxy.mostSigBits = mostSigBits;
        proxy.leastSigBits = leastSigBits;
        return proxy;
    }

    private final void readObject(ObjectInputStream input) throws InvalidObjectException {
        // Any stream that contains this class directly is rejected.
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }
}
