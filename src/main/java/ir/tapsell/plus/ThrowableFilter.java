package ir.tapsell.plus;

/**
 * Disposable handle that can decline: shouldHandle says whether a throwable applies.
 */
public interface ThrowableFilter extends kotlinx.coroutines.DisposableHandle {
    boolean shouldHandle(Throwable th);
}
