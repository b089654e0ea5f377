/*
 * Holds an interstitial ad, a context, a request time and a load callback so that a later invoke()
 * can pass them, unchanged, to InterstitialAd's requestAdOnMainThread accessor.
 */
package ir.tapsell.plus;

import android.content.Context;

import com.obderio.magnetad.AdLoadCallback;
import com.obderio.magnetad.InterstitialAd;

public final class AdLoadTask extends MainThreadCallback3 implements ByteOrderException {
    public final InterstitialAd ad;
    public final Context context;
    public final long requestTime;
    public final AdLoadCallback listener;

    public AdLoadTask(final InterstitialAd ad, final Context ctx, final long requestTime, final AdLoadCallback listener) {
        super(0);
        this.ad = ad;
        this.context = ctx;
        this.requestTime = requestTime;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        // Whatever the request call returns is dropped, and the caller gets the shared unit value
        // instead.
        InterstitialAd._access$requestAdOnMainThread(this.ad, this.context, this.requestTime, this.listener);
        return UnitValue.INSTANCE;
    }
}
