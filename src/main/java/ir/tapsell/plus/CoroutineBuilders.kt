/*
 * Gathers static helpers in a companion object: coroutine plumbing, Material elevation, purchase
 * signature checks, ceiling division, waterfall status timing, buffered byte search,
 * drawable-to-bitmap conversion and small argument checks. The only state they share is the
 * companion fields. The hand-written suspending helpers follow one frame pattern. A frame whose
 * label has the sign bit set is being resumed, so that bit is cleared and the frame reused.
 * Otherwise a new frame is made. Label 0 then means first entry and label 1 means resume. delay,
 * suspendUntilResumed and awaitCloseProducer all route continuations through interceptContinuation
 * and getContinuationDispatcher.
 */
package ir.tapsell.plus

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.google.android.material.shape.MaterialShapeDrawable
import ir.tapsell.plus.model.WaterfallItemStatus
import ir.tapsell.plus.model.ZoneModelTracker
import java.io.File
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.locks.Lock
import kotlin.math.absoluteValue
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Subclasses that don't override the members report not ready and index -1.
 */
abstract class CoroutineBuilders {

    open fun isReady(): Boolean {
        return false
    }

    open fun getIndex(): Int {
        return -1
    }

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var cachedBoolean: Boolean? = null

        /**
         * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
         */
        @JvmField
        val HEX_DIGITS = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
        )

        /**
         * Passed by drawableToBitmapResource whenever the Bitmap belongs to the drawable, so that
         * recycling the resource never hands it to a real pool.
         */
        @JvmField
        val defaultIntrinsic: NoOpBitmapPool = NoOpBitmapPool()

        @JvmField
        val noOwner: Symbol = Symbol("NO_OWNER", 1)

        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        /**
         * Only a MaterialShapeDrawable background gets the elevation. Any other background is left
         * as it is.
         */
        @JvmStatic
        fun setElevation(view: ViewGroup, elevation: Float) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                background.setElevation(elevation)
            }
        }

        @JvmStatic
        fun setParentAbsoluteElevation(view: View, drawable: MaterialShapeDrawable) {
            // Nothing is computed while the elevation overlay is off. With ancestors at 2f and 4f
            // the drawable gets 6f. The loop stops at the first parent that is not a View.
            if (drawable.isElevationOverlayEnabled()) {
                var parent: ViewParent? = view.parent
                var elevation = 0.0f
                // Sum the elevations of all ancestor views.
                while (parent is View) {
                    elevation += parent.elevation
                    parent = parent.parent
                }
                drawable.setParentAbsoluteElevation(elevation)
            }
        }

        @JvmStatic
        fun updateParentAbsoluteElevation(view: ViewGroup) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                setParentAbsoluteElevation(view, background)
            }
        }

        /**
         * Positive durations get 999,999 ns added before the conversion to milliseconds. If the
         * conversion drops sub-millisecond parts, any fraction of a millisecond then counts as a
         * whole one. Zero and negative durations give 0.
         */
        @JvmStatic
        fun toDelayMillis(duration: Long): Long {
            return if (duration > 0L) {
                TimeSpan.toMillis(TimeSpan.plus(duration, CoroutineDispatch.toDuration(999999L, DurationUnit.NANOSECONDS)))
            } else {
                0L
            }
        }

        /**
         * Null or empty input logs and returns false. A missing RSA algorithm is reported and
         * gives false. A malformed key or bad Base64 in the key throws IllegalArgumentException
         * rather than returning false. After that, every verification failure or exception logs
         * and yields false. The only path to true is a successful SHA1withRSA verify over
         * signedData's default-charset bytes.
         */
        @JvmStatic
        fun verifyPurchaseSignature(base64PublicKey: String?, signedData: String?, signature: String?): Boolean {
            if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
                val key: PublicKey
                try {
                    val decodedKey: ByteArray = AbstractSerializer.decodeBase64(base64PublicKey)
                    key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
                } catch (e: NoSuchAlgorithmException) {
                    ErrorLog.report(e)
                    return false
                } catch (e: InvalidKeySpecException) {
                    Log.e("IABUtil/Security", "Invalid key specification.")
                    throw IllegalArgumentException(e)
                } catch (e: DecodeException) {
                    Log.e("IABUtil/Security", "Base64 decoding failed.")
                    throw IllegalArgumentException(e)
                }
                try {
                    val sig: Signature = Signature.getInstance("SHA1withRSA")
                    sig.initVerify(key)
                    sig.update(signedData!!.toByteArray(Charset.defaultCharset()))
                    if (!sig.verify(AbstractSerializer.decodeBase64(signature))) {
                        Log.e("IABUtil/Security", "Signature verification failed.")
                        return false
                    }
                    return true
                } catch (e: NoSuchAlgorithmException) {
                    Log.e("IABUtil/Security", "NoSuchAlgorithmException.")
                } catch (e: InvalidKeyException) {
                    Log.e("IABUtil/Security", "Invalid key specification.")
                } catch (e: SignatureException) {
                    Log.e("IABUtil/Security", "Signature exception.")
                } catch (e: DecodeException) {
                    Log.e("IABUtil/Security", "Base64 decoding failed.")
                }
                return false
            }
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.")
            return false
        }

        @JvmStatic
        fun invokeSuspendBlock(block: BinaryFunction, receiver: Any?, completion: Continuation<*>): Any? {
            val context = completion.context
            val wrappedCompletion: BaseContinuationImpl = if (context === EmptyCoroutineContext.INSTANCE) {
                WrappedContinuation(completion)
            } else {
                ContextContinuation(completion, context)
            }
            CoroutineDispatch.checkArity(2, block)
            return block.invoke(receiver, wrappedCompletion)
        }

        @JvmStatic
        fun divideCeiling(numerator: Int, denominator: Int): Int {
            val roundingMode = RoundingMode.CEILING
            if (denominator == 0) throw ArithmeticException("/ by zero")
            val div = numerator / denominator
            val rem = numerator - denominator * div
            if (rem == 0) return div
            val signum = 1 or (numerator xor denominator shr 31)
            return when (roundingMode) {
                RoundingMode.UNNECESSARY -> throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                RoundingMode.UP -> div + signum
                RoundingMode.DOWN -> div
                RoundingMode.CEILING -> if (signum > 0) div + signum else div
                RoundingMode.FLOOR -> if( signum < 0) div + signum else div
                RoundingMode.HALF_UP, RoundingMode.HALF_DOWN, RoundingMode.HALF_EVEN -> {
                    val absRem = rem.absoluteValue
                    val cmpRemToHalfDivisor = absRem - (denominator.absoluteValue - absRem)
                    if (cmpRemToHalfDivisor == 0) {
                        div
                    } else if (cmpRemToHalfDivisor > 0) {
                        div + signum
                    } else {
                        div
                    }
                }
                else -> {
                    Unreachable.fail()
                    0
                }
            }
        }

        @JvmStatic
        fun calculateStatusDuration(tracker: ZoneModelTracker, status: WaterfallItemStatus): Long {
            val t1 = when (status) {
                WaterfallItemStatus.ShowError -> tracker.showErrorTimestamp - tracker.showTimestamp
                WaterfallItemStatus.Show -> tracker.winTimestamp - tracker.showTimestamp
                WaterfallItemStatus.RequestError -> tracker.requestErrorTimestamp - tracker.requestTimestamp
                WaterfallItemStatus.Filled -> tracker.fillTimestamp - tracker.requestTimestamp
                WaterfallItemStatus.Timeout -> System.currentTimeMillis() - tracker.showTimestamp
                WaterfallItemStatus.Requested -> System.currentTimeMillis() - tracker.requestTimestamp
                else -> 0L

            }
            return t1
        }

        @JvmStatic
        fun getWaterfallItemStatus(tracker: ZoneModelTracker): WaterfallItemStatus {
            return if (tracker.hasTriedToShow()) {
                when {
                    tracker.hasErrorInShow() -> {
                        WaterfallItemStatus.ShowError
                    }
                    tracker.hasWin() -> {
                        WaterfallItemStatus.Show
                    }
                    else -> {
                        WaterfallItemStatus.Timeout
                    }
                }
            } else if (tracker.hasTriedToRequest()) {
                when {
                    tracker.hasErrorInRequest() -> {
                        WaterfallItemStatus.RequestError
                    }
                    tracker.hasFilled() -> {
                        WaterfallItemStatus.Filled
                    }
                    else -> {
                        WaterfallItemStatus.Requested
                    }
                }
            } else {
                WaterfallItemStatus.Created
            }
        }

        @JvmStatic
        fun addSuppressedException(throwable: Throwable, suppressed: Throwable) {
            if (throwable !== suppressed) {
                val api: Int? = PlatformVersion.sdkInt
                if (api != null && api < 19) {
                    // Older platforms only reach addSuppressed through reflection.
                    val method: Method? = ThrowableMethods.addSuppressed
                    if (method != null) {
                        method.invoke(throwable, suppressed)
                    }
                } else {
                    throwable.addSuppressed(suppressed)
                }
            }
        }

        @JvmStatic
        fun suspendUntilResumed(continuation: ContinuationBase): SuspendMarker? {
            val frame: AwaitCancellationFrame
            if (continuation is AwaitCancellationFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                frame = continuation
            } else {
                frame = AwaitCancellationFrame(continuation)
            }
            val result = frame.result
            val suspended = SuspendMarker.COROUTINE_SUSPENDED
            val label = frame.label
            if (label != 0) {
                if (label != 1) {
                    Messages.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                Results.throwOnFailure(result)
            } else {
                Results.throwOnFailure(result)
                frame.label = 1
                val cancellable = CancellableContinuation(1, interceptContinuation(frame))
                cancellable.initCancellability()
                if (cancellable.getResult() === suspended) {
                    return suspended
                }
            }
            throw NoValueException()
        }

        @JvmStatic
        fun awaitCloseProducer(scope: HeapOwner, block: Action, continuation: ContinuationBase): Any? {
            val frame: AwaitCloseFrame
            if (continuation is AwaitCloseFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label = continuation.label - Int.MIN_VALUE
                frame = continuation
            } else {
                frame = AwaitCloseFrame(continuation)
            }
            val result = frame.result
            val suspended = SuspendMarker.COROUTINE_SUSPENDED
            val label = frame.label
            var onClose = block
            var failure: Throwable? = null
            if (label != 0) {
                if (label != 1) {
                    Messages.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                onClose = frame.block as Action
                try {
                    Results.throwOnFailure(result)
                } catch (e: Throwable) {
                    failure = e
                }
            } else {
                Results.throwOnFailure(result)
                if (frame.context.get(ContextKeys.JOB) !== scope) {
                    Messages.illegalState("awaitClose() can only be invoked from the producer context")
                    return null
                }
                try {
                    frame.block = onClose
                    frame.label = 1
                    val cancellable = CancellableContinuation(1, interceptContinuation(frame))
                    cancellable.initCancellability()
                    val handler = ResumeOnCloseHandler(cancellable)
                    (scope as ProducerCoroutine).invokeOnClose(handler)
                    if (cancellable.getResult() === suspended) {
                        return suspended
                    }
                } catch (e: Throwable) {
                    failure = e
                }
            }
            // The close block always runs, also when waiting failed.
            onClose.invoke()
            if (failure != null) {
                throw failure
            }
            return UnitValue.INSTANCE
        }

        @JvmStatic
        fun wrapAsFlow(sink: Sink): RealBufferedSink = RealBufferedSink(sink)

        @JvmStatic
        fun wrapAsChannel(source: Source): BufferSegment = BufferSegment(source)

        @JvmStatic
        fun fileExists(path: String?): Boolean {
            return if (isNotBlank(path)) {
                File(path!!).exists()
            } else {
                Messages.error("path is null")
                false
            }
        }

        @JvmStatic
        fun requirePositiveParallelism(parallelism: Int) {
            if (parallelism >= 1) {
                return
            }
            Requirements.fail(StringConcat.prefixed(parallelism, "Expected positive parallelism level, but got "))
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException(
                    TextBuilders.surround(radix, "radix ", " was not in valid range ").append(IntStepRange(2, 36, 1))
                        .toString()
                )
            }
        }

        @JvmStatic
        fun bufferIndexOf(self: BufferSegment, targetBytes: ByteString, byteCount: Int, endIndex: Long): Long {
            val buffer = self.buffer
            val bytesSize = targetBytes.size()
            val count = byteCount.toLong()
            Checks.checkOffsetAndCount(bytesSize, 0L, count)
            val closed = self.closed
            var fromIndex = 0L
            if (!closed) {
                while (true) {
                    val result = SegmentNode.indexOf(buffer, targetBytes, fromIndex, endIndex, byteCount)
                    if (result != -1L) return result
                    val bufferSize = buffer.size
                    // Starts at or before this index were already checked against a full match.
                    // With count 4 and 10 buffered bytes, the next search begins at 7.
                    val nextFromIndex = bufferSize - count + 1L
                    if (nextFromIndex >= endIndex) return -1L
                    // Once the buffer reaches endIndex, candidate tail overlaps are checked with
                    // matchesAt, and the search gives up with -1 when none match instead of
                    // reading more.
                    if (bufferSize >= endIndex) {
                        val start = Math.max(1L, bufferSize - endIndex + 1L).toInt()
                        var end = Math.min(count, buffer.size - fromIndex + 1L).toInt() - 1
                        if (start > end) return -1L
                        while (!buffer.matchesAt(end, targetBytes, buffer.size - end)) {
                            if (end == start) return -1L
                            end--
                        }
                    }
                    if (self.source.read(buffer, 8192L) == -1L) break
                    fromIndex = Math.max(fromIndex, nextFromIndex)
                }
                return -1L
            }
            Messages.illegalState("closed")
            return 0L
        }

        @JvmStatic
        fun drawableToBitmapResource(bitmapPool: BitmapPool, drawable: Drawable, requestedWidth: Int, requestedHeight: Int): BitmapResource? {
            var width = requestedWidth
            var height = requestedHeight
            val bitmap: Bitmap?
            val current = drawable.current
            var handled = false
            if (current is BitmapDrawable) {
                bitmap = current.bitmap
            } else if (current !is Animatable) {
                if (width == Int.MIN_VALUE && current.intrinsicWidth <= 0) {
                    if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                        Log.w("DrawableToBitmap",
                            "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL" +
                                    " because the Drawable has no intrinsic width")
                    }
                    bitmap = null
                } else if (height != Int.MIN_VALUE || current.intrinsicHeight > 0) {
                    if (current.intrinsicWidth > 0) {
                        width = current.intrinsicWidth
                    }
                    if (current.intrinsicHeight > 0) {
                        height = current.intrinsicHeight
                    }
                    val lock: Lock = TransformationUtils.BITMAP_DRAWABLE_LOCK
                    lock.lock()
                    val result = bitmapPool.c(width, height, Bitmap.Config.ARGB_8888)
                    bitmap = result
                    try {
                        val canvas = Canvas(result)
                        // The bounds cover the whole bitmap, and the canvas is detached before the
                        // shared lock is released.
                        current.setBounds(0, 0, width, height)
                        current.draw(canvas)
                        canvas.setBitmap(null)
                    } finally {
                        lock.unlock()
                    }
                } else {
                    if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                        Log.w("DrawableToBitmap",
                            "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL" +
                                    " because the Drawable has no intrinsic height")
                    }
                    bitmap = null
                }
                handled = true
            } else { // We can't get a bitmap from an animatable drawable.
                bitmap = null
            }
            val pool: BitmapPool
            if (handled) {
                pool = bitmapPool
            } else {
                // We don't own the Bitmap, so never return it to the pool.
                pool = defaultIntrinsic
            }
            return BitmapResource.obtain(bitmap, pool)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex <= size) {
                return
            }
            IndexChecks.fail("toIndex (", toIndex, ") is greater than size (", size, ").")
        }

        @JvmStatic
        fun createDispatcher(index: Int): AbstractSerializer =
                if (index == 0) {
                    DefaultSerializer()
                } else if (index == 1) {
                    AlternateSerializer()
                } else {
                    DefaultSerializer()
                }

        @JvmStatic
        fun createCoroutine(block: BinaryFunction, receiver: Any?, completion: Continuation<*>): Continuation<*> {
            if (block is BaseContinuationImpl) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyCoroutineContext.INSTANCE) {
                return RestrictedLambdaContinuation(block, receiver, completion)
            }
            return LambdaContinuation(completion, context, block, receiver)
        }

        @JvmStatic
        fun bytesToString(unicodeShared: Boolean, card: ByteArray): String {
            if (unicodeShared) {
                try {
                    return java.lang.String(card, "UTF8") as String
                } catch (e: UnsupportedEncodingException) {
                    return String(card, Charset.defaultCharset())
                }
            }
            try {
                return java.lang.String(card, "Cp850") as String
            } catch (e: UnsupportedEncodingException) {
                return String(card, Charset.defaultCharset())
            }
        }

        @JvmStatic
        fun delay(time: Long, continuation: ContinuationBase): Any? {
            if (time > 0L) {
                val cont = CancellableContinuation(1, interceptContinuation(continuation))
                cont.initCancellability()
                if (time < Long.MAX_VALUE) {
                    getContinuationDispatcher(cont.coroutineContext).scheduleResumeAfterDelay(time, cont)
                }
                val result = cont.getResult()
                if (result === SuspendMarker.COROUTINE_SUSPENDED) {
                    return result
                }
            }
            return UnitValue.INSTANCE
        }

        @JvmStatic
        fun charsEqualIgnoreCase(a: Char, b: Char, ignoreCase: Boolean): Boolean {
            if (a == b) return true
            if (!ignoreCase) return false

            val uca = a.uppercaseChar()
            val ucb = b.uppercaseChar()
            return uca == ucb || uca.lowercaseChar() == ucb.lowercaseChar()
        }

        @JvmStatic
        fun openSubscription(channel: DualStore, context: FlowContext, capacity: Int, start: BufferOverflow, defaultsMask: Int): FusedFlow {
            return channel.fuse(
                if ((defaultsMask and 1) != 0) EmptyCoroutineContext.INSTANCE else context,
                if ((defaultsMask and 2) != 0) -3 else capacity,
                if ((defaultsMask and 4) != 0) BufferOverflow.SUSPEND else start,
            )
        }

        @JvmStatic
        fun getPrimitiveKind(descriptor: SerialDescriptor): PolymorphicScope? {
            if (descriptor is PrimitiveDescriptor) {
                return descriptor.kind
            }
            if (descriptor is NullableDescriptor) {
                return getPrimitiveKind(descriptor.original)
            }
            return null
        }

        @JvmStatic
        fun getContinuationDispatcher(context: CoroutineContext): ContinuationDispatcher {
            val element: ContextElement? = context.get(ContextKeys.INTERCEPTOR)
            val dispatcher = if (element is ContinuationDispatcher) element else null
            return dispatcher ?: ThreadChecks.DEFAULT
        }

        @JvmStatic
        fun interceptContinuation(continuation: Continuation<*>): Continuation<*> {
            val base = if (continuation is ContinuationBase) continuation else null
            if (base != null) {
                val intercepted = base.intercepted()
                if (intercepted != null) {
                    return intercepted
                }
            }
            return continuation
        }

        @JvmStatic
        fun isNotBlank(s: String?): Boolean = s != null && s.trim { it <= ' ' }.length > 0

        @JvmStatic
        fun isBlankChar(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)
    }
}
