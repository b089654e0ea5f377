/*
 * Runs a transform function over a collector as a flow built on ChannelFlowBase. create rebuilds
 * the same transform with new context, capacity and overflow settings. When capacity is -3,
 * collect tries a direct path. If merging the flow's context into the caller's changes nothing,
 * the transform runs straight on the caller's collector. If the SourceKind element is the same in
 * both contexts, it runs under the merged context through withThreadContext. Otherwise it falls
 * back to the base class. Every path returns the suspension marker unchanged and maps any other
 * result to UnitValue.INSTANCE.
 */
package ir.tapsell.plus;

public final class FlowTransform extends ChannelFlowBase {
    public FlowTransform(FlowTransformer transform, ContextChain context, int capacity, OverflowStrategy onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.transform = transform;
    }

    public final FlowTransformer transform;

    @Override
    public ChannelFlowBase create(ContextChain context, int capacity, OverflowStrategy onBufferOverflow) {
        return new FlowTransform(this.transform, context, capacity, onBufferOverflow);
    }

    @Override
    public Object collectTo(SuspendResultHolder collector, ContinuationHandle continuation) {
        // The collector is wrapped in a ChannelCollector here, and collect later skips the
        // ContextCollector wrapping for collectors of that type.
        ChannelCollector channelCollector = new ChannelCollector(collector);
        Object result = this.transform.invoke(channelCollector, (CoroutineLambdaBase) continuation);
        return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }

    @Override
    public Object collect(DisposeBase collector, ContinuationHandle continuation) {
        if (this.capacity == -3) {
            ContextChain context = continuation.getContext();
            Boolean fold = Boolean.FALSE;
            ContextFoldFunction preserveContext = new ContextFoldFunction((byte) 2);

            ContextChain context2 = this.context;
            ContextChain plus;
            // The fold with ContextFoldFunction type 2 chooses the merge: false gives a plain
            // plus, and true routes through Logger2.mergeContexts.
            if (!((Boolean) context2.fold(fold, preserveContext)).booleanValue()) {
                plus = context.plus(context2);
            } else {
                plus = Logger2.mergeContexts(context, context2, false);
            }

            if (CommonUtils2.equalsNullSafe(plus, context)) {
                Object result = this.transform.invoke(collector, (CoroutineLambdaBase) continuation);
                return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
            }
            SourceKind key = SourceKind.INSTANCE;
            // The SourceKind elements must match for the in-place run; a mismatch drops through to
            // super.collect.
            if (CommonUtils2.equalsNullSafe(plus.get(key), context.get(key))) {
                ContextChain context3 = continuation.getContext();

                if (!(collector instanceof ChannelCollector))
                    collector = new ContextCollector(collector, context3);

                AdTaskSuspendLambda flowTransform = new AdTaskSuspendLambda(this, null, (byte) 1);

                Object any = InternalUtils.withThreadContext(plus, collector, ContinuationDispatcher.threadContextElements(plus), flowTransform, (ContinuationBase) continuation);
                if (any != SuspendState.COROUTINE_SUSPENDED) any = UnitValue.INSTANCE;
                return any;
            }
        }

        Object result2 = super.collect(collector, continuation);
        return result2 == SuspendState.COROUTINE_SUSPENDED ? result2 : UnitValue.INSTANCE;
    }

    public String toString() {
        return this.transform + " -> " + super.toString();
    }
}
