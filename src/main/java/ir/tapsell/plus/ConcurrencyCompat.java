/*
 * Static bridges to platform and library calls: a MediaCodec crypto pattern, FloatProperty reads
 * and writes, CompletableFuture completion, and one shutdown-and-wait routine repeated for four
 * executor types. None of the helpers keep state. Each shutdown method blocks the calling thread
 * until its executor has terminated.
 */
package ir.tapsell.plus;

import android.media.MediaCodec;
import android.os.Build;
import android.util.FloatProperty;

import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.common.util.concurrent.ForwardingExecutorService;
import com.google.common.util.concurrent.ForwardingListeningExecutorService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ConcurrencyCompat {
    public static MediaCodec.CryptoInfo.Pattern createCryptoInfoPattern() {
        // Encrypt and skip block counts are both zero.
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static Object getPropertyValue(FloatProperty floatProperty, Object obj) {
        return floatProperty.get(obj);
    }

    public static String getPropertyName(FloatProperty floatProperty) {
        return floatProperty.getName();
    }

    public static void setPropertyValue(FloatProperty floatProperty, Object obj, float f) {
        floatProperty.setValue(obj, f);
    }

    /**
     * The common ForkJoinPool is shared by the whole process, so on API levels above 23 it is
     * returned from untouched; an executor that has already terminated also returns at once.
     */
    public static void shutdownGlideExecutor(GlideExecutor executor) {
        if (Build.VERSION.SDK_INT > 23 && (Object) executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        // Waits in one-day slices until termination, so there is no overall timeout. The first
        // interrupt escalates to shutdownNow to cancel running tasks; later interrupts only
        // restart the wait.
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        // The swallowed interrupt is re-asserted so code further up still sees the thread as
        // interrupted.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Same routine as shutdownGlideExecutor, applied to a Guava forwarding executor.
     */
    public static void shutdownForwardingExecutor(ForwardingExecutorService executor) {
        if (Build.VERSION.SDK_INT > 23 && (Object) executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Same routine as shutdownGlideExecutor, applied to a Guava forwarding listening executor.
     */
    public static void shutdownForwardingListeningExecutor(ForwardingListeningExecutorService executor) {
        if (Build.VERSION.SDK_INT > 23 && (Object) executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * If the future is already complete the call has no effect, and the returned flag is dropped.
     */
    public static void completeFuture(CompletableFuture future, Object obj) {
        future.complete(obj);
    }

    public static void completeFutureExceptionally(CompletableFuture future, Throwable th) {
        future.completeExceptionally(th);
    }

    /**
     * Fails the future with the HTTP error as its cause, so get() throws an ExecutionException
     * wrapping it.
     */
    public static void completeFutureWithHttpException(CompletableFuture future, HttpException httpException) {
        future.completeExceptionally(httpException);
    }

    /**
     * Completes with the whole Response, error bodies included, since no status check is made
     * here.
     */
    public static void completeFutureWithResponse(CompletableFuture future, Response response) {
        future.complete(response);
    }

    /**
     * Same routine as shutdownGlideExecutor, for any plain ExecutorService.
     */
    public static void shutdownExecutorService(ExecutorService executor) {
        if (Build.VERSION.SDK_INT > 23 && executor == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
