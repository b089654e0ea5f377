/*
 * Tapsell network adapter. The constructor initializes the Tapsell SDK when its class is on the
 * classpath, and the check methods report whether it is. The init methods register one adapter per
 * zone by ad type. Shows for rewarded and interstitial zones first copy the zone model onto the
 * stored adapter.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ir.tapsell.plus.adNetworks.tapsell.TapsellInterstitialNetwork;
import ir.tapsell.plus.adNetworks.tapsell.TapsellRewardedNetwork;
import ir.tapsell.plus.adNetworks.tapsell.TapsellStandardNetwork;
import ir.tapsell.plus.model.AdNetworkEnum;
import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.show.ShowParameter;
import ir.tapsell.sdk.Tapsell;

public final class TapsellAdNetwork extends AbstractAdNetwork {
    public TapsellAdNetwork(Context context) {
        // GDPR handling is set up before the SDK check, so it runs even when the SDK is absent and
        // the constructor returns early.
        loadGdprManager(AdNetworkEnum.TAPSELL);
        if (!InternalUtils.isClassAvailable("ir.tapsell.sdk.Tapsell")) {
            Logger2.logError("TapsellImp", "tapsell imp error");
            return;
        }
        String tapsellId = AppInfoProvider.getConfig().settings.tapsellId;
        Logger2.log(3, Logger2.createTag("TapsellImp"), "initialize", null);
        Tapsell.setGDPRConsent(true);
        Application application = (Application) context.getApplicationContext();
        // Uses RuntimeSettings' value as the stack trace string, replacing null with an empty
        // string before initializing with the application context.
        String stackTrace = (String) RuntimeSettings.getInstance().value;
        if (stackTrace == null) {
            stackTrace = "";
        }
        Tapsell.initializeWithStackTrace(application, tapsellId, stackTrace);
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final boolean hasRequiredSdks() {
        if (!InternalUtils.isClassAvailable("ir.tapsell.sdk.Tapsell")) {
            Logger2.logError("TapsellImp", "tapsell imp error");
            return false;
        }
        return true;
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final boolean checkRequiredSdks(Activity activity) {
        if (!InternalUtils.isClassAvailable("ir.tapsell.sdk.Tapsell")) {
            Logger2.logError("TapsellImp", "tapsell imp error");
            // Unlike hasRequiredSdks, a missing SDK is also reported through WebServiceClient with
            // the activity.
            WebServiceClient.sendErrorReport(activity, "tapsell imp error");
            return false;
        }
        return true;
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void showAdFromNetwork(Activity activity, ShowParameter showParams, String message, AdTypeEnum adType, AdRequestCallback3 result) {
        if (adType.equals(AdTypeEnum.REWARDED_VIDEO) || adType.equals(AdTypeEnum.INTERSTITIAL)) {
            // Adapters are keyed by zone local id; a zone with no adapter is skipped, and the show
            // still goes to the base class.
            AdResponseHolder adResponseHolder = (AdResponseHolder) this.zoneAdapters.get(showParams.getZoneLocalId());
            if (adResponseHolder != null) {
                adResponseHolder.zoneModel = showParams.zoneModel;
            }
        }
        super.showAdFromNetwork(activity, showParams, message, adType, result);
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initStandardBanner(String zoneId) {
        putAdInstance(zoneId, new StandardBannerAdapter2());
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initRewardedVideo(String zoneId) {
        // Rewarded video and interstitial zones get the same adapter type with kind 2. Native
        // video uses TapsellRewardedNetwork kind 1, and native banner uses
        // TapsellInterstitialNetwork.
        putAdInstance(zoneId, new TapsellStandardNetwork((byte) 2));
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initInterstitial(String zoneId) {
        putAdInstance(zoneId, new TapsellStandardNetwork((byte) 2));
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initNativeBanner(String zoneId) {
        putAdInstance(zoneId, new TapsellInterstitialNetwork());
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initNativeVideo(String zoneId) {
        putAdInstance(zoneId, new TapsellRewardedNetwork((byte) 1));
    }
}
