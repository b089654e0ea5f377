/*
 * Compact serialized form of a 128-bit UUID. It writes and reads the two halves as longs, most
 * significant first. On deserialization, readResolve replaces it with a UuidValue built from those
 * halves.
 */
package ir.tapsell.plus;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Uuid128 implements Externalizable {
    /**
     * Externalizable builds the object with the implicit public no-argument constructor and then
     * fills its fields in readExternal.
     */
    private static final long serialVersionUID = 0L;

    public long mostSigBits;

    public long leastSigBits;

    // All-zero bits resolve to the shared nil instance
    private final Object readResolve() {
        return (mostSigBits == 0 && leastSigBits == 0) ? UuidValue.NIL : new UuidValue(mostSigBits, leastSigBits);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        in.getClass();
        // The read order must match writeExternal, or the two halves would come back swapped.
        mostSigBits = in.readLong();
        leastSigBits = in.readLong();
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        out.getClass();
        out.writeLong(mostSigBits);
        out.writeLong(leastSigBits);
    }
}
