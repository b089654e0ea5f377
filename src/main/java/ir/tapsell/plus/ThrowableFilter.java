package ir.tapsell.plus;

/**
 * Error callback that can decline: shouldHandle says whether a throwable applies.
 */
public interface ThrowableFilter extends ErrorCallback {
    boolean shouldHandle(Throwable th);
}
