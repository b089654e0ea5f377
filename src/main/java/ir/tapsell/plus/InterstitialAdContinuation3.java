/*
 * Keeps the state of a suspended InterstitialAd.loadAd call. On resume it stores the result and
 * calls loadAd again with itself, so the call continues from label.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.InterstitialAd;

public final class InterstitialAdContinuation3 extends ContinuationBase {
    public InterstitialAd savedAd;
    public MagnetApiClient apiClient;
    public Object result;
    public int label;
    public final InterstitialAd interstitialAd;

    public InterstitialAdContinuation3(InterstitialAd interstitialAd, Continuation continuation) {
        super(continuation);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label so that loadAd can tell a resume from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.interstitialAd.loadAd(null, this);
    }
}
