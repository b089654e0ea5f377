/*
 * Growable array of slots backed by an AtomicReferenceArray. Reads past the end return null
 * instead of throwing. A write past the end copies the slots into a larger array and publishes it
 * through the volatile field.
 */
package ir.tapsell.plus;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSlotArray {

    private volatile AtomicReferenceArray<Object> array;

    public ConcurrentSlotArray(int initialCapacity) {
        this.array = new AtomicReferenceArray<>(initialCapacity);
    }

    public final int size() {
        // Reports the current capacity, not the number of filled slots.
        return array.length();
    }

    public final Object get(int i) {
        AtomicReferenceArray<Object> atomicReferenceArray = array;
        if (i < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(i);
        }
        return null;
    }

    public final void set(int i, CoroutineScheduler.Worker entry) {
        AtomicReferenceArray<Object> atomicReferenceArray = array;
        int length = atomicReferenceArray.length();
        if (i < length) {
            atomicReferenceArray.set(i, entry);
            return;
        }

        // The new length is the larger of double the old length and index+1. For example, length 4
        // with index 5 gives 8, and length 4 with index 20 gives 21.
        int currentSize = i + 1;
        int doubledCapacity;
        if (currentSize < (length << 1)) {
            doubledCapacity = (length << 1);
        } else {
            doubledCapacity = currentSize;
        }
        AtomicReferenceArray<Object> atomicReferenceArray2 = new AtomicReferenceArray<>(doubledCapacity);
        // Existing entries are copied before the new array is published, so readers of the new
        // array see the old slots.
        for (int i2 = 0; i2 < length; i2++) {
            atomicReferenceArray2.set(i2, atomicReferenceArray.get(i2));
        }
        atomicReferenceArray2.set(i, entry);
        array = atomicReferenceArray2;
    }
}
