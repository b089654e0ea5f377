package ir.tapsell.plus;

/**
 * Runs after an interstitial closed (kind 0) or failed to show (kind 1): the next ad is asked for,
 * unless the user has become ad-free meanwhile.
 */
public final class DelayedAdAction implements Runnable {
    public final MainAdListener listener;
    public final byte kind;

    public DelayedAdAction(MainAdListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!listener.activity.isClosing()) {
            listener.activity.reloadAds(kind == 0 ? 1 : 2);
        }
    }
}
