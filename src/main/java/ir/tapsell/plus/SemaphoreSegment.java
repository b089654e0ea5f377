/*
 * One fixed-size segment of slots, each an atomic reference, linked to a previous segment; its
 * size is always SemaphoreSegments.SEGMENT_SIZE.
 */
package ir.tapsell.plus;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment  extends ChannelSegmentBase {
	
	public final AtomicReferenceArray slots;

	public SemaphoreSegment(long id, SemaphoreSegment previous, int pointers) {
		super(id, previous, pointers);
		this.slots = new AtomicReferenceArray(SemaphoreSegments.SEGMENT_SIZE);
	}

	/**
	 * Writes the CANCELLED marker into the slot before calling onSlotCleaned, so the base class
	 * sees the slot already marked.
	 */
	@Override
	public final void markCancelled(int index, ContextChain context) {
		Symbol cancelled = SemaphoreSegments.CANCELLED;
		this.slots.set(index, cancelled);
		onSlotCleaned();
	}

	@Override
	public final int getSize() {
		return SemaphoreSegments.SEGMENT_SIZE;
	}
	
	@Override
	public final String toString() {
		return "SemaphoreSegment[id=" + this.id + ", hashCode=" + this.hashCode() + "]";
	}

}
