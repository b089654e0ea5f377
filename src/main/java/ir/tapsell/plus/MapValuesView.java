/*
 * Presents the values of a MapBuilder as a live collection backed by that map. Queries, iteration,
 * size and clear go straight to the map, and removals delete whole entries. Adding always throws
 * UnsupportedOperationException, and the mutating removal methods call checkIsMutable on the map
 * first.
 */
package ir.tapsell.plus;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, MappedMarker {
    public final MapBuilder map;

    public MapValuesView(MapBuilder mapBuilder) {
        this.map = mapBuilder;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection collection) {
        // The argument is null-checked before the unsupported-operation error is raised, so a null
        // collection gives NullPointerException instead.
        collection.getClass();
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        MapBuilder mapBuilder = this.map;
        mapBuilder.getClass();
        return new MapBuilderIterator(mapBuilder, (byte) 2);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        MapBuilder mapBuilder = this.map;
        mapBuilder.checkIsMutable();
        // Removes the single entry at the index that indexOfValue returns. A negative index means
        // no match, and the map is left unchanged.
        int index = mapBuilder.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        mapBuilder.removeEntryAt(index);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        this.map.checkIsMutable();
        // AbstractCollection removes through this view's iterator, so mutability is checked up
        // front, before the inherited loop walks the elements.
        return super.removeAll(collection);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        this.map.checkIsMutable();
        return super.retainAll(collection);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.map.length;
    }
}
