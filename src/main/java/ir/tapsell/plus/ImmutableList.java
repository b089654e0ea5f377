/*
 * Base for read-only random-access lists: subclasses supply size and get, and everything here is
 * built on those two. Lookup, equality, hashing, iteration and sublists follow List rules, while
 * every mutator throws UnsupportedOperationException. Empty lists share one iterator and one empty
 * instance.
 */
package ir.tapsell.plus;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends FixedCollection implements List, RandomAccess {
    /**
     * Handed out by listIterator for any empty list, so those lists allocate no iterator.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(EmptyImmutableList.INSTANCE, 0);

    @Override
    public int copyTo(Object[] objArr) {
        int size = size();
        for (int i = 0; i < size; i++) {
            objArr[i] = get(i);
        }
        return size;
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public ImmutableList subList(int i, int i2) {
        InternalUtils.checkFromToIndex(i, i2, size());
        int i3 = i2 - i;
        // A full range returns this list and an empty range returns the shared empty list. For
        // example, subList(1, 3) on five elements gives a view starting at offset 1 with length 2.
        if (i3 == size()) {
            return this;
        }
        if (i3 == 0) {
            return EmptyImmutableList.INSTANCE;
        }
        return new ImmutableSubList(this, i, i3);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        // Random-access lists are compared by index. Others are walked with both iterators, and
        // the other list must also be used up at the end.
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!CommonUtils.equalsSafely(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator listIterator = listIterator(0);
        Iterator it = list.iterator();
        while (listIterator.hasNext()) {
            if (!it.hasNext() || !CommonUtils.equalsSafely(listIterator.next(), it.next())) {
                return false;
            }
        }
        return !it.hasNext();
    }

    @Override
    public final ImmutableListIterator listIterator(int i) {
        int size = size();
        // The index may equal size, which places the cursor after the last element.
        if (i >= 0 && i <= size) {
            return isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, i);
        }
        throw new IndexOutOfBoundsException(InternalUtils.outOfBoundsMessage(i, size, "index"));
    }

    @Override
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            // Starts at 1 and folds in each hash times 31, as List requires; for [a, b] the result
            // is (31 + hash(a)) * 31 + hash(b).
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // Null is never found, so contains(null) is false.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
