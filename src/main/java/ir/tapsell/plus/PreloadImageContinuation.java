/*
 * Suspension state for preloading an InterstitialAd's image. On resume it stores the value, sets
 * the top bit of suspendFlags, and re-enters the preload with this object as the continuation.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.InterstitialAd;

public final class PreloadImageContinuation extends ContinuationBase {
    public int suspendFlags;
    public Object resumeValue;
    public final InterstitialAd interstitialAd;

    public PreloadImageContinuation(InterstitialAd interstitialAd, Continuation continuation) {
        super(continuation);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resumeValue = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        Object preloadResult = InterstitialAd._access$preloadImage_gIAlu_s(this.interstitialAd, null, this);
        // A suspended marker is passed through as is, and any other result is wrapped in
        // ResultUtils.
        return preloadResult == SuspendState.COROUTINE_SUSPENDED ? preloadResult : new ResultUtils(preloadResult);
    }
}
