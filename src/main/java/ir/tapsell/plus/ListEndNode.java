/*
 * A list node whose allTerminal flag is computed once at construction by following the LinkNode
 * chain from its own state. Each node's state is read as a volatile field through Unsafe at
 * stateOffset. The chain counts as terminal only if every state along the way is a LinkNode until
 * a node reports isTerminal. isTerminal returns that stored flag, and isSingle is always true.
 */
package ir.tapsell.plus;

public class ListEndNode extends AbstractNode implements PlaybackCallback {
    public final boolean allTerminal;

    public ListEndNode(CoroutineJob childJob) {
        super(true);
        boolean allTerminal = true;
        this.initParentJob(childJob);
        // walk up the linked parents until one is terminal or the chain breaks
        ParentHandle atomicOp = (ParentHandle) UnsafeHolder.unsafe.getObjectVolatile(this, AbstractNode.stateOffset);
        NodeHolder linkNode;
        if (atomicOp instanceof LinkNode) {
            linkNode = (LinkNode) atomicOp;
        } else {
            linkNode = null;
        }
        // If this node's own state is not a LinkNode, the flag is false at once.
        if (linkNode != null) {
            AbstractNode nextNode = linkNode.getNext();
            while (!nextNode.isTerminal()) {
                atomicOp = (ParentHandle) UnsafeHolder.unsafe.getObjectVolatile(nextNode, AbstractNode.stateOffset);
                if (atomicOp instanceof LinkNode) {
                    linkNode = (LinkNode) atomicOp;
                } else {
                    linkNode = null;
                }
                // A non-LinkNode state anywhere before a terminal node breaks the chain and makes
                // the flag false.
                if (linkNode == null) {
                    allTerminal = false;
                    break;
                }
                nextNode = linkNode.getNext();
            }
        } else {
            allTerminal = false;
        }
        this.allTerminal = allTerminal;
    }

    @Override
    public final boolean isTerminal() {
        return this.allTerminal;
    }

    @Override
    public final boolean isSingle() {
        return true;
    }
}
