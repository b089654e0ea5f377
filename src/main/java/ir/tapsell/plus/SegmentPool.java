/*
 * Keeps free lists of Segment objects in buckets chosen per thread, so buffers can be reused. A
 * thread picks its bucket by masking its id with bucketCount - 1, which works because bucketCount
 * is a power of two. Each bucket's AtomicReference holds the head of a linked chain. Both methods
 * swap emptySegment in as a marker while they edit the chain, so a thread that finds the marker
 * treats the bucket as busy: obtain allocates a new Segment, and recycle skips pooling.
 */
package ir.tapsell.plus;

import java.util.concurrent.atomic.AtomicReference;

public abstract class SegmentPool {
  public static final Segment emptySegment;
  public static final int bucketCount;
  public static final AtomicReference[] buckets;

   public static final void recycle (Segment segment) {
      // Only a segment unlinked from both neighbours can be pooled, and shared segments are never
      // pooled.
      if (!(segment.next == null && segment.prev == null)) {
         Logger.error("Failed requirement.");
      } else {
         if (!segment.shared) {
            int index = (int)(Thread.currentThread().getId() & (bucketCount - 1L));
            AtomicReference atomicReference = buckets[index];
            Segment oldSegment = emptySegment;
            Segment next = (Segment) atomicReference.getAndSet(oldSegment);
            if (next != oldSegment) {
               // The head's limit stores the chain's total size, with each pooled segment adding
               // 8192; at 65536 the chain is full and this segment is not added.
               int nextSize = next != null ? next.limit : 0;
               if (nextSize >= 65536) {
                  atomicReference.set(next);
               } else {
                  segment.next = next;
                  segment.pos = 0;
                  segment.limit = nextSize + 8192;
                  atomicReference.set(segment);
               }
            }
         }

      }
   }

   public static final Segment obtain() {
      int index = (int)(Thread.currentThread().getId() & (bucketCount - 1L));
      AtomicReference atomicReference = buckets[index];
      Segment oldSegment = emptySegment;
      Segment next = (Segment) atomicReference.getAndSet(oldSegment);
      if (next == oldSegment) {
         return new Segment();
      }
      if (next == null) {
         atomicReference.set(null);
         return new Segment();
      }
      // The head is unlinked and its limit reset to 0 before reuse, and the rest of the chain goes
      // back into the bucket.
      atomicReference.set(next.next);
      next.next = null;
      next.limit = 0;
      return next;
   }

   static {
      emptySegment = new Segment(new byte[0], 0, 0, false, false);
      // The highest power of two not above twice the processor count minus one; for example, 4
      // processors give highestOneBit(7) = 4.
      int count = Integer.highestOneBit((Runtime.getRuntime().availableProcessors() << 1) - 1);
      bucketCount = count;
      AtomicReference[] references = new AtomicReference[count];

      for (int i = 0; i < count; ++i) {
         references[i] = new AtomicReference();
      }

      buckets = references;
   }
}
