/*
 * Iterates a sequence that starts from a seed value and gets each next item by applying a function
 * to the previous one, ending at the first null. Items are computed lazily: `hasNext` and `next`
 * compute one only while the state is below zero, so repeated `hasNext` calls do not advance.
 */
package ir.tapsell.plus;

import java.util.Iterator;

public final class SequenceIterator implements Iterator, IterableSource {
   public Object nextItem;
   public final SequenceMapper sequence;
   // -2: not started, -1: item consumed, 0: finished, 1: item ready
   public int nextState;

   public SequenceIterator(SequenceMapper sequence) {
      super();
      this.sequence = sequence;
      this.nextState = -2;
   }

   /**
    * The seed is used only on the first computation; after that the function receives the item
    * just returned, e.g. seed 1 with a doubling function yields 1, 2, 4 and so on, until it
    * returns null.
    */
   public final void computeNext() {
      Object next;
      if (this.nextState == -2) {
         next = ((ValueHolder)this.sequence.seed).value;
      } else {
         AdRequest2 nextFunction = (AdRequest2)this.sequence.nextFunction;
         Object current = this.nextItem;
         next = nextFunction.invoke(current);
      }

      this.nextItem = next;
      byte state;
      if (next == null) {
         state = 0;
      } else {
         state = 1;
      }

      this.nextState = state;
   }

   @Override
   public final boolean hasNext() {
      if (this.nextState < 0) {
         this.computeNext();
      }

      boolean result;
      if (this.nextState == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final Object next() {
      if (this.nextState < 0) {
         this.computeNext();
      }

      if (this.nextState == 0) {
         NoSuchElementThrower.throwNoSuchElement();
         return null;
      } else {
         Object item = this.nextItem;
         this.nextState = -1;
         return item;
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
