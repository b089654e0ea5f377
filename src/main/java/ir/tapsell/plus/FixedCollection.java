/*
 * Read-only base collection. Every mutating method throws UnsupportedOperationException, and both
 * toArray methods fill arrays through the subclass's copyInto. When a subclass exposes a backing
 * array together with start and end bounds, toArray(Object[]) copies that range directly instead.
 */
package ir.tapsell.plus;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

public abstract class FixedCollection extends AbstractCollection implements Serializable {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * arrayStart and arrayEnd both throw by default, so a subclass whose backingArray returns
     * non-null must override both.
     */
    public int arrayEnd() {
        throw new UnsupportedOperationException();
    }

    public int arrayStart() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Null means there is no backing array, which makes toArray fall back to copyInto.
     */
    public Object[] backingArray() {
        return null;
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        // A null array fails here, before any sizing.
        objArr.getClass();
        int size = size();
        int length = objArr.length;
        // The given array is too short, so a new one with the same component type is made. For
        // example, size 3 and a one-slot String[] become an empty String[] and then a three-slot
        // String[].
        if (length < size) {
            Object[] backing = backingArray();
            if (backing != null) {
                return Arrays.copyOfRange(backing, arrayStart(), arrayEnd(), objArr.getClass());
            }
            if (length != 0) {
                objArr = Arrays.copyOf(objArr, 0);
            }
            objArr = Arrays.copyOf(objArr, size);
        } else if (length > size) {
            // In a longer array, the slot right after the last element is set to null; with size 2
            // and five slots, index 2 is nulled.
            objArr[size] = null;
        }
        copyInto(objArr);
        return objArr;
    }

    @Override
    public final Object[] toArray() {
        // The shared empty array forces a new Object[] of exactly size() elements; when size is 0
        // the shared array itself is returned.
        return toArray(EMPTY_ARRAY);
    }

    public abstract int copyInto(Object[] objArr);
}
