/*
 * Coroutine body that hands one load result to a list of load callbacks unless the ad's i flag is
 * set. create copies ad, callbacks and result into a new instance bound to the given continuation,
 * and invoke runs that copy's invokeSuspend. invokeSuspend first rethrows a failed resume value,
 * then calls each callback in list order.
 */
package ir.tapsell.plus;

import com.obderio.magnetad.AdLoadCallback;
import com.obderio.magnetad.AdLoadResult;
import com.obderio.magnetad.InterstitialAd;

import java.util.Iterator;
import java.util.List;

public final class AdResultDispatchTask extends CoroutineLambdaBase implements Function2 {
    public final AdLoadResult result;
    public final InterstitialAd ad;
    public final List callbacks;


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AdResultDispatchTask(this.ad, this.callbacks, this.result, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AdResultDispatchTask) create((CoroutineContextProvider) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CommonUtils.throwIfFailed(obj);
        // When ad.i is true, no callback gets the result and it is dropped.
        if (!this.ad.i) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((AdLoadCallback) it.next()).onResult(this.result);
            }
        }
        return UnitValue.INSTANCE;
    }

    public AdResultDispatchTask(InterstitialAd interstitialAd, List list, AdLoadResult adLoadResult, Continuation continuation) {
        // Arity 2 matches the two arguments that invoke takes.
        super(2, continuation);
        this.ad = interstitialAd;
        this.callbacks = list;
        this.result = adLoadResult;
    }
}
