/*
 * Looks up the device's Google Play advertising ID inside a coroutine body and returns it as an
 * AdvertisingIdInfo. create builds a new instance bound to the same context for each run. invoke
 * casts its two arguments and runs invokeSuspend with Unit. invokeSuspend makes the blocking
 * AdvertisingIdClient call. Limited ad tracking, a null, blank or all-zero ID, or any exception
 * except cancellation all give a null ID. Cancellation is rethrown.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obderio.magnetad.AdConfig;
import com.obderio.magnetad.MagnetAdManager;

import java.util.concurrent.CancellationException;

public final class AdvertisingIdFetcher extends CoroutineLambdaBase implements Function2 {
    public final Context context;

    public AdvertisingIdFetcher(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override // ir.tapsell.plus.CoroutineLambdaBase
    public final Continuation create(Object value, Continuation completion) {
        // Each run gets a fresh instance holding the same context and the given continuation, so
        // no per-run state is shared between runs.
        return new AdvertisingIdFetcher(this.context, completion);
    }

    @Override // ir.tapsell.plus.Function2
    public final Object invoke(Object p1, Object p2) {
        return ((AdvertisingIdFetcher) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // ir.tapsell.plus.CoroutineLambdaBase
    public final Object invokeSuspend(Object $result) {
        CoroutineState coroutineState = CoroutineState.COROUTINE_SUSPENDED;
        CommonUtils.throwIfFailed($result);
        String idOrNull = null;
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            // When the user limits ad tracking, the ID is not read at all. The true flag lets
            // callers tell this opt-out apart from a lookup that failed.
            if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                return new AdvertisingIdInfo(null, true);
            }
            String str = advertisingIdInfo.getId();
            // an all-zero id means the user reset or disabled it
            if (str != null && !StringExtensions.isBlank(str) && !str.equals("00000000-0000-0000-0000-000000000000")) {
                idOrNull = str;
            }
            return new AdvertisingIdInfo(idOrNull, false);
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e2) {
            String string = StringHelper.concat("Advertising ID unavailable (", e2.getClass().getSimpleName(), ")");
            // The failure is logged only when a config exists and debug mode is on. Either way the
            // caller gets a null ID with the flag false.
            AdConfig config = MagnetAdManager.getConfig();
            if (config != null && config.getDebugMode()) {
                Log.d("MagnetAd", string);
            }
            return new AdvertisingIdInfo(null, false);
        }
    }
}
