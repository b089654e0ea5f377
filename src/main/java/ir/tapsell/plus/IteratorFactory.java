/*
 * Builds an iterator over one of two sources chosen by kind. Kind 0 treats the source as an
 * ArrayHolder and iterates its items array. Any other kind treats it as a SequenceMapper. A source
 * of the wrong type throws ClassCastException when iterator is called.
 */
package ir.tapsell.plus;

import java.util.Iterator;

public final class IteratorFactory implements Iterable, IterableSource {
    public final byte kind;
    public final Object source;

    public IteratorFactory(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return new WrappingIterator(ContinuationDispatcher.wrapArray((Object[]) ((ArrayHolder) source).items));
            default:
                return new MappedIterator((SequenceMapper) source);
        }
    }
}
