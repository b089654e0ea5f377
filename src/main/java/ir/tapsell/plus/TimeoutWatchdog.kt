package ir.tapsell.plus

import java.util.concurrent.TimeUnit

/**
 * Takes expired nodes from the [TimeoutNode] queue and schedules new ones.
 */
object TimeoutWatchdog {
    @Throws(InterruptedException::class)
    fun takeExpiredNode(): TimeoutNode? {
        // Slot 1 is the head of the queue; slot 0 is never filled because size is incremented
        // before placing.
        val node = TimeoutNode.queue.slots[1] ?: run {
            // If the queue is empty, wait until an element is enqueued.
            val startNanos = System.nanoTime()
            TimeoutNode.condition.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            // await can return early, so the elapsed time is checked as well as the head slot.
            return if (TimeoutNode.queue.slots[1] != null || System.nanoTime() - startNanos < TimeoutNode.IDLE_TIMEOUT_NANOS) {
                // A node arrived or the idle timeout has not passed. Return null so that the caller can look again.
                null
            } else {
                // If the queue remained empty for the idle timeout, free the watchdog.
                TimeoutNode.idleSentinel
            }
        }
        val waitNanos = node.remainingNanos(System.nanoTime())

        // The head of the queue hasn't timed out yet. Await that.
        if (waitNanos > 0) {
            // Intentionally omit the return value; we return null either way.
            TimeoutNode.condition.await(waitNanos, TimeUnit.NANOSECONDS)
            // The caller calls again, and by then the head may be due or may have changed.
            return null
        }
        TimeoutNode.queue.remove(node)
        // Mark the node as expired.
        node.state = 2
        return node
    }

    fun scheduleNode(node: TimeoutNode) {
        // The first schedule while the sentinel is null sets it and starts the daemon watchdog
        // thread.
        if (TimeoutNode.idleSentinel == null) {
            // Start the watchdog to clean up timeouts.
            TimeoutNode.idleSentinel = TimeoutNode()
            (WatchdogThread("Okio Watchdog").apply { isDaemon = true }).start()
        }
        node.setTimeoutAt()
        val i = ++TimeoutNode.queue.size
        val slots = TimeoutNode.queue.slots
        // The array doubles when the new index reaches its length; with 8 slots, index 8 grows it
        // to 16.
        if (i == slots.size) {
            val newSize = i shl 1
            val newElements = arrayOfNulls<TimeoutNode>(newSize)
            slots.copyInto(newElements)
            TimeoutNode.queue.slots = newElements
        }
        TimeoutNode.queue.place(node, i)
        // Only a new head shortens the watchdog's wait, so other inserts need no signal.
        if (node.index == 1) {
            TimeoutNode.condition.signal()
        }
    }
}
