/*
 * Growable int buffer in which position counts the values in use; getBuffer returns a wrapper
 * around a copy trimmed to that count.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class IntArrayBuilder extends BaseViewHolder {
    public int[] buffer;
    public int position;

    @Override
    public final Object getBuffer() {
        int[] copyOf = Arrays.copyOf(this.buffer, this.position);
        return new IntArrayWrapper(copyOf);
    }

    @Override
    public final void ensureCapacity(int i) {
        int[] iArr = this.buffer;
        // Grows to the larger of double the length and the requested length: 4 needing 5 gives 8,
        // and 4 needing 20 gives 20.
        if (iArr.length < i) {
            int length = iArr.length << 1;
            this.buffer = Arrays.copyOf(iArr, i < length ? length : i);
        }
    }

    @Override
    public final int getPosition() {
        return this.position;
    }
}
