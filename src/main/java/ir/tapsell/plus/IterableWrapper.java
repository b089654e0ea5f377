/*
 * Turns one of three sources into an iterator by kind: 0 treats the source as an Iterable, 1 as a
 * sequence-building function for SequencesKt.iterator, and any other kind returns the source
 * itself, so every call hands back the same Iterator object.
 */
package ir.tapsell.plus;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;

import java.util.Iterator;

public final class IterableWrapper implements ItemIterable {
    public final byte kind;
    public final Object source;

    public IterableWrapper(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((Iterable) this.source).iterator();
            case 1:
                return SequencesKt.iterator((Function2) this.source);
            default:
                return (Iterator) this.source;
        }
    }
}
