package ir.tapsell.plus

/**
 * Yields every path reachable from [root], walking each child of [root]
 * recursively.
 */
private class FlowWalkCoroutine(
  private val root: Path2,
  private val source: NodeSource,
  private val recursive: Boolean
) {

  suspend fun invoke(scope: SequenceScope<Path2>) {
    val stack = ArrayDeque2<Path2>()
    // Root goes on the stack first; only its children are passed in to be collected.
    stack.addLast(root)
    for (child in source.list(root)) {
      ThreadChecks.collectRecursively(scope, source, stack, child, recursive, false)
    }
  }
}
