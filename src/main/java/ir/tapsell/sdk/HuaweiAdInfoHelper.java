/*
 * Reads the advertising id and limit-tracking flag through the Huawei ads identifier client and
 * wraps them in an AdInfo.
 */
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import ir.tapsell.plus.ConcurrentModificationThrower;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.AdInfo;

import java.io.IOException;

public abstract class HuaweiAdInfoHelper {

    public static AdInfo getAdInfo(Context context) throws IOException {
        // The client call blocks, so the main thread is refused; the null return runs only if the
        // thrower returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ConcurrentModificationThrower.throwWithMessage("Cannot be called from the main thread");
            return null;
        }

        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new AdInfo(advertisingIdInfo.getId(), advertisingIdInfo.isLimitAdTrackingEnabled());
    }
}
