/*
 * Growable byte store: setPosition enlarges the backing array to at least a requested capacity,
 * and getBuffer wraps a copy of the first size bytes in a ByteArrayHolder.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class ByteArrayBuffer extends Cursor2 {
    public byte[] bytes;
    public int size;

    @Override
    public final Object getBuffer() {
        byte[] copyOf = Arrays.copyOf(bytes, this.size);
        return new ByteArrayHolder(copyOf);
    }

    @Override
    public final void setPosition(int i) {
        byte[] bArr = this.bytes;
        if (bArr.length < i) {
            // Grows to at least double the current length. For example, a length of 8 with a
            // request of 10 gives 16, while a request of 20 gives 20. size is not changed here.
            int length = bArr.length << 1;
            if (i < length) {
                i = length;
            }
            bytes = Arrays.copyOf(bytes, i);
        }
    }

    @Override
    public final int getPosition() {
        return this.size;
    }
}
