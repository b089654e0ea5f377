/*
 * Holds its own ArrayList copied from a given list, with null treated as empty, and passes each
 * item to a callback.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.List;

public final class SafeList {

    public ArrayList items;

    public SafeList(List<?> list) {
        list = list == null ? new ArrayList<>(0) : list;
        // Copies the list, so later changes to the caller's list do not affect items.
        this.items = new ArrayList<>(list);
    }

    // Iterates over a copy so the callback may change the list.
    public final void forEachItem(Callback2 callback) {
        ArrayList copy = new ArrayList(this.items);
        int size = copy.size();
        for (int i = 0; i < size; i++) {
            Object obj = copy.get(i);
            callback.process(obj);
        }
    }

    /**
     * Leaves items null, so forEachItem throws NullPointerException until items is assigned.
     */
    public SafeList() {
    }
}
