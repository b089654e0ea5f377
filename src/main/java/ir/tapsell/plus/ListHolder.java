/*
 * Holds one list reference, set at construction and never reassigned.
 */
package ir.tapsell.plus;

import java.util.List;

public final class ListHolder {
    public final List value;

    public ListHolder(List list) {
        this.value = list;
    }
}
