/*
 * Growable double buffer whose used count, size, is kept apart from capacity; getBuffer returns a
 * copy trimmed to size.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class DoubleArrayList extends Cursor2 {
    public double[] values;
    public int size;

    @Override
    public final Object getBuffer() {
        return Arrays.copyOf(this.values, this.size);
    }

    // Grows the backing array so that it holds at least i elements.
    @Override
    public final void setPosition(int i) {
        double[] dArr = this.values;
        if (dArr.length < i) {
            // From length 4, i of 5 gives 8 but i of 10 gives 10.
            int length = dArr.length << 1;
            if (i >= length) {
                length = i;
            }
            this.values = Arrays.copyOf(dArr, length);
        }
    }

    @Override
    public final int getPosition() {
        return this.size;
    }
}
