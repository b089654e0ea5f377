/*
 * Yields the child jobs of a job by reading its state. A single child handle is yielded directly,
 * an incomplete state's node list is walked, and any other state yields nothing.
 */
package ir.tapsell.plus

internal class EventChainLambda(
    private val source: JobSupport
) {
    suspend fun run(collector: SequenceScope<JobSupport>) {
        val value = source.state
        if (value is ChildHandleNode) {
            collector.yield(value.childJob)
            return
        }
        if (value !is Incomplete) return
        val list = value.list ?: return
        // walk the node list and yield every child job
        var node = list.next as LockFreeLinkedListNode
        // The walk starts after the list head and ends when it returns to it.
        while (node != list) {
            if (node is ChildHandleNode) collector.yield(node.childJob)
            node = node.nextNode
        }
    }
}
