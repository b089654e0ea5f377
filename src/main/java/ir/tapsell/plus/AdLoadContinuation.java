/*
 * Continuation for an interstitial ad load that, on resume, saves the result, sets the top bit of
 * label by OR with Integer.MIN_VALUE, and calls InterstitialAd.a again with a null response, 0L
 * and itself, returning that call's value unchanged.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.InterstitialAd;
import com.obderio.magnetad.internal.model.AdResponse;

public final class AdLoadContinuation extends ContinuationBase {
    public final InterstitialAd ad;
    public AdResponse adResponse;
    public long delayMillis;
    public InterstitialAd interstitialAd;
    public Object result;
    public int label;

    public AdLoadContinuation(InterstitialAd interstitialAd, Continuation continuation) {
        super(continuation);
        this.ad = interstitialAd;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.ad.a((AdResponse) null, 0L, (Continuation) this);
    }
}
