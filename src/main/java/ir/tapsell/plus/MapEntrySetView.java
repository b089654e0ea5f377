/*
 * Set view backed directly by a MapBuilder. Kind 0 makes it the entry set and any other kind makes
 * it the key set. Reads go straight to the map's size, findKey and valuesArray, so changes to the
 * map show through at once. Removals call checkIsMutable before touching the map. Adding throws
 * for both kinds.
 */
package ir.tapsell.plus;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

// Kind 0 is a view of the map's entries, any other kind a view of its keys
public final class MapEntrySetView extends AbstractSetBase {
    /**
     * Fixed at construction; every method switches on it.
     */
    public final byte kind;
    public final MapBuilder map;

    public MapEntrySetView(MapBuilder map, byte kind) {
        super(0);
        this.kind = kind;
        this.map = map;
    }

    @Override
    public final int getSize() {
        // Both kinds report the map's size, because each key has exactly one entry.
        switch (this.kind) {
            case 0:
                return this.map.size;
            default:
                return this.map.size;
        }
    }

    @Override
    public final boolean add(Object obj) {
        switch (this.kind) {
            case 0:
                ((Map.Entry) obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        byte kind = this.kind;
        // A null collection fails here with NullPointerException, before the unsupported check.
        collection.getClass();
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        // Clearing either view empties the whole backing map.
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        byte kind = this.kind;
        MapBuilder builder = this.map;
        switch (kind) {
            case 0:
                // An entry matches only when its key is present and the stored value passes
                // equalsNullSafe with its value. For example, a map {a=1} contains a=1 but not
                // a=2.
                boolean found = false;
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    builder.getClass();
                    int index = builder.findKey(entry.getKey());
                    // A negative index means the key is absent.
                    if (index >= 0) {
                        Object[] values = builder.valuesArray;
                        // Throws NullPointerException if valuesArray is null.
                        values.getClass();
                        if (CommonUtils2.equalsNullSafe(values[index], entry.getValue())) {
                            found = true;
                        }
                    }
                }
                return found;
            default:
                // The key view tests key presence only.
                return builder.containsKey(obj);
        }
    }

    @Override
    public final boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0:
                collection.getClass();
                // Checking a whole collection of entries is handed to the map in one call.
                return this.map.containsAllEntries(collection);
            default:
                // The key view falls back to the inherited element-by-element check.
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        MapBuilder builder = this.map;
        switch (kind) {
            case 0:
                builder.getClass();
                // The view's kind is passed on as the iterator kind: 0 for the entry view and 1
                // for the key view.
                return new MapIterator(builder, (byte) 0);
            default:
                builder.getClass();
                return new MapIterator(builder, (byte) 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        byte kind = this.kind;
        MapBuilder builder = this.map;
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    builder.getClass();
                    // checkIsMutable runs before the lookup, so it applies even when nothing would
                    // be removed.
                    builder.checkIsMutable();
                    int index = builder.findKey(entry.getKey());
                    if (index < 0) {
                        return false;
                    }
                    Object[] values = builder.valuesArray;
                    values.getClass();
                    // A key whose stored value differs is left in place and false is returned. For
                    // example, removing a=2 from {a=1} changes nothing.
                    if (!CommonUtils2.equalsNullSafe(values[index], entry.getValue())) {
                        return false;
                    }
                    // The slot is removed only after both key and value have matched.
                    builder.removeKeyAt(index);
                    return true;
                }
                // An object that is not a Map.Entry is never removed from the entry view.
                return false;
            default:
                builder.checkIsMutable();
                // The key view removes by key alone, whatever value is stored.
                int keyIndex = builder.findKey(obj);
                if (keyIndex < 0) {
                    return false;
                }
                builder.removeKeyAt(keyIndex);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        byte kind = this.kind;
        MapBuilder mapBuilder = this.map;
        collection.getClass();
        switch (kind) {
            case 0:
                // Mutability is checked once, before the inherited bulk removal runs.
                mapBuilder.checkIsMutable();
                return super.removeAll(collection);
            default:
                mapBuilder.checkIsMutable();
                return super.removeAll(collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        byte kind = this.kind;
        MapBuilder mapBuilder = this.map;
        // A null collection fails here before the mutability check.
        collection.getClass();
        switch (kind) {
            case 0:
                mapBuilder.checkIsMutable();
                return super.retainAll(collection);
            default:
                mapBuilder.checkIsMutable();
                return super.retainAll(collection);
        }
    }
}
