/*
 * Iterator over the slots of a MapBuilder. Kind 0 returns a MapEntryBuilder for each slot, kind 1
 * returns the element of collection.a at that index, and any other kind returns the element of
 * collection.b. It walks indexes below collection.f and skips every slot whose entry in
 * collection.c is negative. It advances to the next usable slot after each step, so hasNext only
 * compares index with f. A snapshot of collection.h detects outside changes, and remove refreshes
 * that snapshot after working through the collection.
 */
package ir.tapsell.plus;

import java.util.Iterator;

public final class MapIterator implements Iterator, IterableSource {
    public final byte kind;
    public final MapBuilder collection;
    public int index;
    public int lastReturned;

    public MapIterator(MapBuilder collection, byte kind) {
        this.kind = kind;
        this.collection = collection;
        // The value -1 means nothing is available to remove, both before the first next and after
        // each remove.
        this.lastReturned = -1;
        this.expectedModCount = collection.h;
        // Moves index from 0 to the first usable slot, so hasNext is correct before any call to
        // next.
        this.advanceToNextFilled();
    }

    public int expectedModCount;

    public final void checkForComodification() {
        // Any change to h after the snapshot, other than through this iterator's own remove, makes
        // the next call fail.
        if (collection.h != expectedModCount) {
            ConcurrentModificationHelper.throwConcurrentModification();
        }
    }

    public final void advanceToNextFilled() {
        // For example, with f = 4 and c = [0, -1, -1, 3], a start at index 1 stops at 3. A start
        // at index 4 stops at once, and hasNext then returns false.
        while (index < collection.f && collection.c[index] < 0) {
            index++;
        }
    }

    @Override
    public final boolean hasNext() {
        return (index < collection.f);
    }

    @Override
    public final Object next() {
        byte kind = this.kind;
        MapBuilder collection = this.collection;
        Object result = null;
        switch (kind) {
            case 0:
                checkForComodification();
                if (index < collection.f) {
                    // Index moves past the returned slot before the skip, so a slot is not
                    // returned twice in one pass.
                    int i = index++;
                    lastReturned = i;
                    result = new MapEntryBuilder(collection, i);
                    advanceToNextFilled();
                } else {
                    NoSuchElementThrower.throwNoSuchElement();
                }
                return result;

            case 1:
                checkForComodification();
                if (index < collection.f) {
                    int i = index++;
                    lastReturned = i;
                    result = collection.a[i];
                    advanceToNextFilled();
                } else {
                    NoSuchElementThrower.throwNoSuchElement();
                }
                return result;

            default:
                checkForComodification();
                if (index < collection.f) {
                    int i = index++;
                    lastReturned = i;
                    Object[] array = collection.b;
                    result = array[lastReturned];
                    advanceToNextFilled();
                } else {
                    NoSuchElementThrower.throwNoSuchElement();
                }
                return result;
        }
    }

    @Override
    public final void remove() {
        checkForComodification();
        if (lastReturned != -1) {
            MapBuilder collection = this.collection;
            // collection.c() runs before k removes the last returned slot. The snapshot of h is
            // then re-read, so this iterator's own removal is not reported as a concurrent change.
            collection.c();
            collection.k(lastReturned);
            lastReturned = -1;
            expectedModCount = collection.h;
        } else {
            // Reached when remove is called before any next, or twice in a row.
            ConcurrentModificationThrower.throwIllegalState("Call next() before removing element from the iterator.");
        }
    }
}
