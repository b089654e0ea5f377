/*
 * Growable float buffer whose used count, size, is kept apart from capacity; getBuffer returns a
 * copy trimmed to size.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class FloatArrayList extends Cursor2 {
    public float[] values;
    public int size;

    @Override
    public final Object getBuffer() {
        return Arrays.copyOf(this.values, this.size);
    }

    // Grows the backing array so that it holds at least i elements.
    @Override
    public final void setPosition(int i) {
        float[] fArr = this.values;
        if (fArr.length < i) {
            // From length 4, i of 5 gives 8 but i of 10 gives 10.
            int length = fArr.length << 1;
            if (i >= length) {
                length = i;
            }
            this.values = Arrays.copyOf(fArr, length);
        }
    }

    @Override
    public final int getPosition() {
        return this.size;
    }
}
