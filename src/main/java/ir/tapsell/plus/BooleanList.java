/*
 * Growable boolean array: size counts the entries in use, getBuffer returns a copy trimmed to
 * size, and setPosition only enlarges capacity.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class BooleanList extends Cursor2 {
    public boolean[] bits;
    public int size;

    @Override
    public final Object getBuffer() {
        return Arrays.copyOf(bits, size);
    }

    @Override
    public final void setPosition(int i) {
        boolean[] current = bits;
        // Example: a length of 4 and an i of 5 give a new length of 8, while an i of 20 gives 20.
        // size is left unchanged.
        if (current.length < i) {
            // Grow to at least twice the current capacity
            int doubled = current.length << 1;
            if (i < doubled) {
                i = doubled;
            }
            bits = Arrays.copyOf(current, i);
        }
    }

    @Override
    public final int getPosition() {
        return size;
    }
}
