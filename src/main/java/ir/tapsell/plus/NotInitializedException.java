package ir.tapsell.plus;

/**
 * The ad client is used before its initialize() call succeeded.
 */
public final class NotInitializedException extends WrappedException2 {
    public NotInitializedException() {
        super("MagnetAd SDK is not initialized", null);
    }
}
