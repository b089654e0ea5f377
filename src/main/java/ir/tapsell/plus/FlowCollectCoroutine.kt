package ir.tapsell.plus

/**
 * Collects [root] and every path below it into the sequence.
 */
private class FlowCollectCoroutine(private val source: NodeSource, private val root: Path2) {

  suspend fun invoke(scope: SequenceScope<Path2>) {
    // A fresh stack on each call, so separate walks share no state.
    ThreadChecks.collectRecursively(scope, source, ArrayDeque2<Path2>(), root, false, true)
  }
}
