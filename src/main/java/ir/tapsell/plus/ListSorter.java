/*
 * Sorts a list in place by natural order and skips lists of zero or one element; elements must be
 * mutually Comparable.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ListSorter extends BaseList {
    public static void sortList(ArrayList arrayList) {
        if (arrayList.size() > 1) {
            Collections.sort(arrayList);
        }
    }
}
