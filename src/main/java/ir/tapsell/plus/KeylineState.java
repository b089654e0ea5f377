/*
 * Holds a fixed list of keyline items with the inclusive index range of its focal items, a scale
 * and a scroll index; the accessors return the first, last and focal-boundary items.
 */
package ir.tapsell.plus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeylineState {
    public final int firstFocalIndex;
    public final List items;
    public final int lastFocalIndex;
    public final float scale;
    public final int scrollIndex;
    public int unfocusedCount;

    public KeylineState(float scale, ArrayList arrayList, int firstFocalIndex, int lastFocalIndex, int scrollIndex) {
        this.scale = scale;
        // The unmodifiable wrapper is a view, so callers cannot change items through it, but later
        // changes to the passed list would still show through.
        this.items = Collections.unmodifiableList(arrayList);
        this.firstFocalIndex = firstFocalIndex;
        this.lastFocalIndex = lastFocalIndex;
        // Walks firstFocalIndex through lastFocalIndex inclusive, counting items whose cutoff is
        // exactly zero; both indices must lie within the list or get throws.
        for (int index = firstFocalIndex; index <= lastFocalIndex; index++) {
            if (((KeylineItem) arrayList.get(index)).cutoff == 0.0f) {
                this.unfocusedCount++;
            }
        }
        this.scrollIndex = scrollIndex;
    }

    public final KeylineItem firstFocalItem() {
        return (KeylineItem) this.items.get(this.firstFocalIndex);
    }

    public final KeylineItem firstItem() {
        return (KeylineItem) this.items.get(0);
    }

    public final KeylineItem lastFocalItem() {
        return (KeylineItem) this.items.get(this.lastFocalIndex);
    }

    public final KeylineItem lastItem() {
        // Throws on an empty list, as does firstItem.
        return (KeylineItem) this.items.get(this.items.size() - 1);
    }
}
