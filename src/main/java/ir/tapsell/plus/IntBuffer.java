/*
 * Holds ints in values with a separate count, size; getBuffer copies only the first size entries,
 * and setPosition grows capacity without changing size.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class IntBuffer extends Cursor2 {
    public int[] values;

    public int size;

    @Override
    public final Object getBuffer() {
        return Arrays.copyOf(this.values, this.size);
    }

    @Override
    public final void setPosition(int requiredCapacity) {
        int capacity = this.values.length;
        if (capacity < requiredCapacity) {
            // Grows to double the length, or to the required amount if larger: length 8 needing 20
            // gives 20, while needing 10 gives 16.
            int doubledCapacity = capacity << 1;
            if (doubledCapacity < requiredCapacity) {
                doubledCapacity = requiredCapacity;
            }
            this.values = Arrays.copyOf(this.values, doubledCapacity);
        }
    }

    @Override
    public final int getPosition() {
        return this.size;
    }
}
