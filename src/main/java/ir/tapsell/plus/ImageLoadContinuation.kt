/*
 * Loads a bitmap through ImageCache, sized to the view's current dimensions, then on the main
 * thread either shows it and runs the display action or reports the failure to the listener.
 */
package ir.tapsell.plus

import android.widget.ImageView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal class ImageLoadContinuation(
    private val imageUrl: String,
    private val cacheKey: String,
    private val imageView: ImageView,
    private val listener: PackageCheckHandler,
    private val options: AdDisplayAction
) {
    suspend fun load(scope: CoroutineScope) {
        // Get measured dimensions from the ImageView
        val reqWidth = imageView.width.takeIf { it > 0 }
        // A width or height of zero or less, as before layout, becomes null.
        val reqHeight = imageView.height.takeIf { it > 0 }

        val bitmap = try {
            ImageCache.load(imageUrl, cacheKey, reqWidth, reqHeight)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is never reported to the listener as a load failure.
            throw e
        } catch (e: Exception) {
            // A scope without a Job counts as active; a cancelled scope gets no callback.
            if (scope.coroutineContext[Job]?.isActive != false) {
                withContext(Dispatchers.Main) { listener.invoke(e) }
            }
            return
        }

        if (scope.coroutineContext[Job]?.isActive != false) {
            withContext(Dispatchers.Main) {
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageBitmap(bitmap)
                options.invoke()
            }
        }
    }
}
