/*
 * Starts the Chartboost SDK with an app id and signature only when InternalUtils.isClassAvailable
 * reports both the Google advertising-id class and the Chartboost class; otherwise it logs an
 * error and does nothing.
 */
package ir.tapsell.plus;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public final class ChartboostAdapter extends AbstractAdNetwork {
    public static void startChartboost(Context context, String appId, String appSignature) {
        if (InternalUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient") && InternalUtils.isClassAvailable("com.chartboost.sdk.Chartboost")) {
            Logger2.log(3, Logger2.tagFor("ChartBoostImp"), "initialize", null);
            Chartboost.startWithAppId(context, appId, appSignature);
            applyLogLevel();
            return;
        }
        Logger2.logError("ChartBoostImp", "chartboost imp error");
    }

    /**
     * Sets Chartboost logging to ALL only while Logger2.enabled is set; otherwise the SDK level is
     * left unchanged.
     */
    public static void applyLogLevel() {
        if (Logger2.enabled) {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }
    }
}
