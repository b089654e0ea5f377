/*
 * Acts as a two-argument function object that builds semaphore segments. invoke takes a segment id
 * and the previous segment, and returns a new SemaphoreSegment linked to that segment, with zero
 * as its third argument.
 */
package ir.tapsell.plus;

public final class CreateSegmentReference extends CallableReference implements Function2 {
    public static final CreateSegmentReference INSTANCE = new CreateSegmentReference(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public CreateSegmentReference(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 can be any Number and is narrowed to a long id, so a Long and an Integer both work.
        long longValue = ((Number) p1).longValue();
        SemaphoreSegment segment = (SemaphoreSegment) p2;
        int i = SemaphoreSegments.marker;
        return new SemaphoreSegment(longValue, segment, 0);
    }
}
