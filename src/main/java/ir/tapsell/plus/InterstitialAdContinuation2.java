/*
 * Continuation frame for a suspending call on an InterstitialAd: it keeps the resume result and a
 * state word, then re-enters the ad's method with itself as the continuation.
 */
package ir.tapsell.plus;

import android.content.Context;

import com.obderio.magnetad.InterstitialAd;

public final class InterstitialAdContinuation2 extends ContinuationBase {
    public InterstitialAd currentAd;
    public long startTime;
    public Object result;
    public int state;
    public final InterstitialAd interstitialAd;

    public InterstitialAdContinuation2(InterstitialAd ad, Continuation completion) {
        super(completion);
        this.interstitialAd = ad;
    }

    @Override
    public final Object invokeSuspend(Object param1) {
        this.result = param1;
        // Sets the top bit of state before re-entering and leaves the lower bits unchanged.
        this.state |= Integer.MIN_VALUE;
        return this.interstitialAd.a((Context) null, 0L, (Continuation) this);
    }
}
