/*
 * Keeps DelayedTask objects in an array-backed min-heap ordered by compareTo, and each task stores
 * its current slot in index so it can be removed from the middle. The element count is a volatile
 * int, read and written through Unsafe at a field offset resolved once when the class loads. add
 * and removeAt sift elements and keep every task's index equal to its slot, and remove() runs
 * removeAt inside the heap's monitor. add passes this as a DelayedTaskQueue, so only that subtype
 * can add tasks without a ClassCastException.
 */
package ir.tapsell.plus;

import java.util.Arrays;

public abstract class BinaryHeap {
    // Offset of the size field, used for volatile reads and writes through Unsafe.
    public static final long sizeOffset;
    /**
     * Its name must match the string built in the static block, or class initialization fails.
     */
    private volatile int _size$volatile;
    public DelayedTask[] heap;

    static {
        try {
            sizeOffset = UnsafeHolder.unsafe.objectFieldOffset(BinaryHeap.class.getDeclaredField("_size" + '$' + "volatile"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void add(DelayedTask delayedTask) {
        delayedTask.setHeap((DelayedTaskQueue) this);
        DelayedTask[] delayedTaskArr = this.heap;
        if (delayedTaskArr == null) {
            // Starts at 4 slots and doubles when full: 4, 8, 16.
            delayedTaskArr = new DelayedTask[4];
            this.heap = delayedTaskArr;
        } else if (size() >= delayedTaskArr.length) {
            delayedTaskArr = Arrays.copyOf(delayedTaskArr, size() << 1);
            this.heap = delayedTaskArr;
        }
        int size = size();
        // The new count is published before the slot is filled; the task goes into the old last
        // position and then sifts up.
        UnsafeHolder.unsafe.putIntVolatile(this, sizeOffset, size + 1);
        delayedTaskArr[size] = delayedTask;
        delayedTask.index = size;
        siftUp(size);
    }

    public final int size() {
        return UnsafeHolder.unsafe.getIntVolatile(this, sizeOffset);
    }

    public final void remove(DelayedTask delayedTask) {
        synchronized (this) {
            // A detached task, one with a null heap, is skipped, so a second removal of the same
            // task does nothing.
            if (delayedTask.getHeapOrNull() != null) {
                removeAt(delayedTask.index);
            }
        }
    }

    public final DelayedTask removeAt(int i) {
        DelayedTask[] delayedTaskArr = this.heap;
        // Shrinking first makes size() the index of the last element, which is then swapped into
        // the removed slot; removing slot 1 of 5, for example, swaps slots 1 and 4.
        UnsafeHolder.unsafe.putIntVolatile(this, sizeOffset, size() - 1);
        if (i < size()) {
            swap(i, size());
            int i2 = (i - 1) / 2;
            boolean movedUp = false;
            // The moved element goes up if it is smaller than its parent; otherwise it sifts down
            // toward the smaller child.
            if (i > 0) {
                DelayedTask delayedTask = delayedTaskArr[i];
                DelayedTask delayedTask2 = delayedTaskArr[i2];
                if (delayedTask.compareTo(delayedTask2) < 0) {
                    swap(i, i2);
                    siftUp(i2);
                    movedUp = true;
                }
            }
            if (!movedUp) {
                while (true) {
                    int i3 = (i * 2) + 1;
                    if (i3 >= size()) {
                        break;
                    }
                    if ((i * 2) + 2 < size()) {
                        DelayedTask delayedTask3 = delayedTaskArr[(i * 2) + 2];
                        DelayedTask delayedTask4 = delayedTaskArr[i3];
                        if (delayedTask3.compareTo(delayedTask4) < 0) {
                            i3 = (i * 2) + 2;
                        }
                    }
                    DelayedTask delayedTask5 = delayedTaskArr[i];
                    DelayedTask delayedTask6 = delayedTaskArr[i3];
                    if (delayedTask5.compareTo(delayedTask6) <= 0) {
                        break;
                    }
                    swap(i, i3);
                    i = i3;
                }
            }
        }
        // The removed task now sits just past the new end. It is detached, marked with index -1,
        // and its slot is cleared.
        DelayedTask delayedTask7 = delayedTaskArr[size()];
        delayedTask7.setHeap(null);
        delayedTask7.index = -1;
        delayedTaskArr[size()] = null;
        return delayedTask7;
    }

    public final void siftUp(int i) {
        while (i > 0) {
            DelayedTask[] delayedTaskArr = this.heap;
            // The parent of slot i is (i - 1) / 2, so slots 5 and 6 both map to 2.
            int i2 = (i - 1) / 2;
            DelayedTask delayedTask = delayedTaskArr[i2];
            DelayedTask delayedTask2 = delayedTaskArr[i];
            // Stops on equal keys, so equal tasks are not reordered.
            if (delayedTask.compareTo(delayedTask2) <= 0) {
                return;
            } else {
                swap(i, i2);
            }
            i = i2;
        }
    }

    public final void swap(int i, int i2) {
        DelayedTask[] delayedTaskArr = this.heap;
        DelayedTask delayedTask = delayedTaskArr[i2];
        DelayedTask delayedTask2 = delayedTaskArr[i];
        delayedTaskArr[i] = delayedTask;
        delayedTaskArr[i2] = delayedTask2;
        delayedTask.index = i;
        delayedTask2.index = i2;
    }

    /**
     * Rethrows any throwable without a checked-exception declaration, relying on generic erasure
     * of T.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
