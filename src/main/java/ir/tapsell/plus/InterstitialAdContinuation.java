/*
 * Suspension state for a suspending call on InterstitialAd. The fields keep the values the call
 * needs across a suspension, and each resume re-enters interstitialAd.b with this object as its
 * continuation.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.InterstitialAd;
import com.obderio.magnetad.internal.model.AdResponse;

public final class InterstitialAdContinuation extends ContinuationBase {
    public AdResponse response;
    public int suspendFlags;
    public long time;
    public Object resumeValue;
    public final InterstitialAd interstitialAd;
    public InterstitialAd ad;

    public InterstitialAdContinuation(InterstitialAd interstitialAd, Continuation continuation) {
        super(continuation);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Store the result and mark the continuation as resumed before re-entering
        this.resumeValue = obj;
        // ORing with Integer.MIN_VALUE sets only the top bit and leaves the lower bits of
        // suspendFlags unchanged.
        this.suspendFlags |= Integer.MIN_VALUE;
        // Whatever b returns, including a suspended marker, is passed back unchanged.
        return this.interstitialAd.b(null, 0L, this);
    }
}
