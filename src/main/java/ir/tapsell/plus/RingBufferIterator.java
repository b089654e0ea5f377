package ir.tapsell.plus;

import java.util.Iterator;

/**
 * Walks from head to tail, wrapping at capacity. When head equals tail, full tells a full buffer
 * from an empty one. It is cleared by the first next(), so the walk stops on returning to tail.
 */
public final class RingBufferIterator implements Iterator {
    public final RingBuffer buffer;
    public int i;
    public int j;
    public boolean full;

    public RingBufferIterator(RingBuffer ringBuffer) {
        this.buffer = ringBuffer;
        this.i = ringBuffer.head;
        // j is the index last returned, or -1 when remove() is not allowed.
        this.j = -1;
        this.full = ringBuffer.full;
    }

    @Override
    public final boolean hasNext() {
        if (!this.full) {
            if (this.i == this.buffer.tail) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            this.full = false;
            int current = this.i;
            this.j = current;
            int following = current + 1;
            RingBuffer ringBuffer = this.buffer;
            if (following >= ringBuffer.capacity) {
                following = 0;
            }
            this.i = following;
            return ringBuffer.elements[current];
        }
        NoSuchElementThrower.raise();
        return null;
    }

    @Override
    public final void remove() {
        RingBuffer ringBuffer = this.buffer;
        int capacity = ringBuffer.capacity;
        int last = this.j;
        if (last != -1) {
            int head = ringBuffer.head;
            // The head is removed by the buffer itself, and i already points past it.
            if (last == head) {
                ringBuffer.remove();
                this.j = -1;
            } else {
                int index = last + 1;
                // Close the gap left by the removed element
                if (head >= last || index >= ringBuffer.tail) {
                    while (index != this.buffer.tail) {
                        RingBuffer target = this.buffer;
                        Object[] elements = target.elements;
                        if (index >= capacity) {
                            elements[index - 1] = elements[0];
                            index = 0;
                        } else {
                            int previous = index - 1;
                            if (previous < 0) {
                                previous = target.capacity - 1;
                            }
                            elements[previous] = elements[index];
                            index++;
                            if (index >= target.capacity) {
                                index = 0;
                            }
                        }
                    }
                } else {
                    Object[] elements = ringBuffer.elements;
                    // With capacity 8, head 2 and tail 6, removing 3 copies slots 4 and 5 into 3
                    // and 4.
                    System.arraycopy(elements, index, elements, last, ringBuffer.tail - index);
                }
                this.j = -1;
                int newTail = this.buffer.tail - 1;
                if (newTail < 0) {
                    newTail = capacity - 1;
                }
                RingBuffer updated = this.buffer;
                updated.tail = newTail;
                updated.elements[newTail] = null;
                updated.full = false;
                // The next element moved back into the vacated slot, so i steps back one.
                int previousNext = this.i - 1;
                if (previousNext < 0) {
                    previousNext = capacity - 1;
                }
                this.i = previousNext;
            }
            return;
        }
        // Reached when remove() comes without a preceding next(), or twice in a row.
        Logger.fail();
    }
}
