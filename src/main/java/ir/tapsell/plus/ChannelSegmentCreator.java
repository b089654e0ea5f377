/*
 * Function object of arity two that builds the next channel segment. invoke takes a numeric id and
 * the previous segment and returns a new segment that links to it and shares its channel.
 */
package ir.tapsell.plus;

import java.util.Objects;

public final class ChannelSegmentCreator extends CallableReference implements Function2 {
    public static final ChannelSegmentCreator INSTANCE = new ChannelSegmentCreator(2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);


    @Override
    public final Object invoke(Object p0, Object p1) {
        long id = ((Number) p0).longValue();
        ChannelSegment previous = (ChannelSegment) p1;
        ChannelSegment defaultSegment = ChannelSegments.defaultSegment;
        // requireNonNull throws a NullPointerException when the previous segment has no channel,
        // so the new segment is never built with a null channel.
        return new ChannelSegment(id, previous, Objects.requireNonNull(previous.channel), 0);
    }

    public ChannelSegmentCreator(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
