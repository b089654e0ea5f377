/*
 * Serializable, mutable holder of one Object; toString prints it, or "null" when the value is
 * null.
 */
package ir.tapsell.plus;

import java.io.Serializable;

public final class ValueBox implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
