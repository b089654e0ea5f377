package ir.tapsell.plus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts one of the MagnetAd background tasks on a scope, as the Java callers write it
 * (launch(scope, context, start, task, flags); context and start are the defaults).
 */
object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: Any?, start: Any?, task: Any, flags: Int): Job = scope.launch {
        when (task) {
            is AdTaskSuspendLambda -> task.run(this)
            is ImageLoadContinuation -> task.load(this)
            is SendCompletionRequest -> task.run()
        }
    }
}
