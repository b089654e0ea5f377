/*
 * A mutable, serializable holder for one long, whose toString yields its decimal form.
 */
package ir.tapsell.plus;

import java.io.Serializable;

public final class LongValue implements Serializable {
    public long value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
