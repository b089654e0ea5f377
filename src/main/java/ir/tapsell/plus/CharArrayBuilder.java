/*
 * Keeps a growable char buffer whose first count chars are the content; getBuffer returns a copy
 * trimmed to count.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public final class CharArrayBuilder extends Cursor2 {
    public char[] chars;
    public int count;

    @Override
    public final Object getBuffer() {
        return Arrays.copyOf(this.chars, this.count);
    }

    @Override
    public final void setPosition(int i) {
        char[] cArr = this.chars;
        // Grows only when i exceeds the current capacity, to the larger of i and double the
        // capacity: with 8 slots, i=10 gives 16 and i=20 gives 20.
        if (cArr.length < i) {
            int length = cArr.length << 1;
            if (i < length) {
                i = length;
            }
            this.chars = Arrays.copyOf(cArr, i);
        }
    }

    @Override
    public final int getPosition() {
        return this.count;
    }
}
