/*
 * Fixed-size segment of a lock-free channel buffer that keeps each slot's element and state side
 * by side in one AtomicReferenceArray. cancelSlot moves a slot whose waiter was cancelled into an
 * interrupted state with compare-and-set retries and clears its element. It then calls finishSlot,
 * which may wait on the channel's buffer-end counter before notifying the base class through
 * onSlotCleaned.
 */
package ir.tapsell.plus;

import java.util.concurrent.atomic.AtomicReferenceArray;

import sun.misc.Unsafe;

public final class ChannelSegment extends ChannelSegmentBase {
   /**
    * Owning channel; finishSlot reads its buffer end and the packed expansion word.
    */
   public final ChannelState channel;
   // each slot takes two cells: the element at 2 * index and its state at 2 * index + 1
   public final AtomicReferenceArray states;

   /**
    * The array length is twice the segment size because of the paired cells.
    */
   public ChannelSegment(long id, ChannelSegment prev, ChannelState channel, int pointers) {
      super(id, prev, pointers);
      this.channel = channel;
      this.states = new AtomicReferenceArray(ChannelSegments.SEGMENT_SIZE << 1);
   }

   @Override
   public final int getSegmentSize() {
      return ChannelSegments.SEGMENT_SIZE;
   }

   /**
    * Loops until the slot's state settles. ResumedState or CancelledState instances are CASed to
    * the interrupted state for their side and then finished. Interrupted states only drop the
    * element, resuming states are spun on, and done, buffered or closed states are left as they
    * are. Any other state goes to StateErrors.fail. For a segment size of 32, index 35 maps to
    * slot 3 with closed true, with its element in cell 6 and its state in cell 7.
    */
   @Override
   public final void cancelSlot(int index, CoroutineContinuation waiter) {
      // indices past the segment size refer to the same slot from the sending side
      boolean closed = index >= ChannelSegments.SEGMENT_SIZE;
      if (closed) {
         index -= ChannelSegments.SEGMENT_SIZE;
      }

      int elementPos = index << 1;
      this.states.get(elementPos);

      while(true) {
         Object state = this.getState(index);
         boolean resumed = state instanceof ResumedState;
         ChannelState channel = this.channel;
         if (!resumed && !(state instanceof CancelledState)) {
            if (state != ChannelSegments.INTERRUPTED_SEND && state != ChannelSegments.INTERRUPTED_RECEIVE) {
               if (state == ChannelSegments.RESUMING_BY_BUFFER || state == ChannelSegments.RESUMING_BY_RECEIVER) {
                  // Another party is partway through resuming this slot, so the loop re-reads the
                  // state until it settles.
                  continue;
               }

               if (state != ChannelSegments.DONE_RECEIVE && state != ChannelSegments.BUFFERED && state != ChannelSegments.CHANNEL_CLOSED) {
                  StateErrors.fail(state, "unexpected state: ");
                  return;
               }
            } else {
               this.setElement(index, null);
               if (closed) {
                  channel.getClass();
                  return;
               }
            }
         } else {
            // A lost CAS means the state changed in between, so the loop re-reads it.
            if (!this.casState(index, state, closed ? ChannelSegments.INTERRUPTED_SEND : ChannelSegments.INTERRUPTED_RECEIVE)) {
               continue;
            }

            this.setElement(index, null);
            // Only the receiving side (closed false) asks finishSlot to expand the buffer.
            this.finishSlot(index, !closed);
            if (closed) {
               channel.getClass();
            }
         }

         return;
      }
   }

   /**
    * Returns false only after reading a value other than expect in the state cell; otherwise it
    * keeps retrying the compareAndSet.
    */
   public final boolean casState(int index, Object expect, Object update) {
      int statePos = (index << 1) + 1;

      while(true) {
         AtomicReferenceArray states = this.states;
         if (states.compareAndSet(statePos, expect, update)) {
            return true;
         }

         if (states.get(statePos) != expect) {
            return false;
         }
      }
   }

   public final Object getState(int index) {
      return this.states.get((index << 1) + 1);
   }

   /**
    * With expandBuffer false this only calls onSlotCleaned, as it also does when
    * isRendezvousOrUnlimited reports true. Otherwise it computes the global cell as SEGMENT_SIZE *
    * id + index (segment 2, index 5 and size 32 give 69) and waits until bufferEnd passes it. It
    * then waits until the low 62 bits of the expansion word equal bufferEnd, trying up to
    * EXPAND_SPIN_LIMIT times before switching to the flagged wait.
    */
   public final void finishSlot(int index, boolean expandBuffer) {
      if (expandBuffer) {
         ChannelState channel = this.channel;
         channel.getClass();
         long cellIndex = (long)ChannelSegments.SEGMENT_SIZE * this.id + index;
         long stateOffset = ChannelState.EXPAND_STATE_OFFSET;
         if (channel.isRendezvousOrUnlimited()) {
            this.onSlotCleaned();
            return;
         }

         // wait until the buffer end has moved past this cell
         long bufferEnd;
         do {
            bufferEnd = channel.bufferEnd();
         } while(bufferEnd <= cellIndex);

         int spinLimit = ChannelSegments.EXPAND_SPIN_LIMIT;
         int retry = 0;

         while(true) {
            if (retry >= spinLimit) {
               // spinning failed: set the pause flag, wait for the counters to match, then clear the flag
               Unsafe unsafe;
               long counterAndFlag;
               // Sets bit 62 (the 4611686018427387904L mask) while keeping the low 62 bits (the
               // 4611686018427387903L mask), retrying until the CAS succeeds.
               do {
                  unsafe = UnsafeHolder.UNSAFE;
                  counterAndFlag = unsafe.getLongVolatile(channel, stateOffset);
               } while(!unsafe.compareAndSwapLong(channel, ChannelState.EXPAND_STATE_OFFSET, counterAndFlag, 4611686018427387904L + (counterAndFlag & 4611686018427387903L)));

               long snapshotCounter;
               while(true) {
                  snapshotCounter = channel.bufferEnd();
                  Unsafe current = UnsafeHolder.UNSAFE;
                  counterAndFlag = current.getLongVolatile(channel, stateOffset);
                  long counter = counterAndFlag & 4611686018427387903L;
                  boolean paused = true;
                  if ((counterAndFlag & 4611686018427387904L) == 0L) {
                     paused = false;
                  }

                  // bufferEnd must match the counter on reads taken both before and after the
                  // packed read, so a bufferEnd that moved in between forces another round.
                  if (snapshotCounter == counter && snapshotCounter == channel.bufferEnd()) {
                     break;
                  }

                  // If the flag was cleared meanwhile, it is set again on top of the current
                  // counter.
                  if (!paused) {
                     current.compareAndSwapLong(channel, ChannelState.EXPAND_STATE_OFFSET, counterAndFlag, counter + 4611686018427387904L);
                  }
               }

               // Clears bit 62 while keeping the counter, undoing the flag set before the wait.
               do {
                  unsafe = UnsafeHolder.UNSAFE;
                  counterAndFlag = unsafe.getLongVolatile(channel, stateOffset);
               } while(!unsafe.compareAndSwapLong(channel, ChannelState.EXPAND_STATE_OFFSET, counterAndFlag, counterAndFlag & 4611686018427387903L));
               break;
            }

            long counter = channel.bufferEnd();
            // Fast path: the same double-read check, without touching the flag.
            if (counter == (UnsafeHolder.UNSAFE.getLongVolatile(channel, stateOffset) & 4611686018427387903L) && counter == channel.bufferEnd()) {
               break;
            }

            retry++;
         }
      }

      this.onSlotCleaned();
   }

   public final void setElement(int index, Object element) {
      this.states.set(index << 1, element);
   }

   public final void setState(int index, Symbol value) {
      this.states.set((index << 1) + 1, value);
   }
}
