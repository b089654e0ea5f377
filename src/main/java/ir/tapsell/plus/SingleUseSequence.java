/*
 * Wraps a sequence so that it can be iterated at most once.
 */
package ir.tapsell.plus;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleUseSequence implements ValueSequence {
    public final AtomicReference sourceRef;

    public SingleUseSequence(IterableWrapper sequence) {
        this.sourceRef = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet(null) hands the wrapped sequence to exactly one caller, even across threads.
        // Every later call logs an error and returns null. The wrapped object must be a
        // ValueSequence for this cast to succeed.
        ValueSequence sequence = (ValueSequence) this.sourceRef.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        Logger.error("This sequence can be consumed only once.");
        return null;
    }
}
