/*
 * Connects Unity Ads to the AbstractAdNetwork contract. initialize and both SDK checks first test
 * that Unity's initialization listener class exists at runtime and log an error when it is
 * missing. checkRequiredSdks also sends an error report for the activity. Interstitial and
 * rewarded zones both register a UnityRewardedVideoAdapter built with byte 2, and banners register
 * a UnityStandardBannerAdapter.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.UnityAds;

public final class UnityAdsImp extends AbstractAdNetwork {

    public static void initialize(Context context, String applicationId) {
        String tag = "UnityAdImp";
        // The presence check comes first, so UnityAds.initialize is reached only when the Unity
        // SDK classes can be loaded.
        if (InternalUtils.isClassAvailable("com.unity3d.ads.IUnityAdsInitializationListener")) {
            // When readInitializePermission returns false for this key, initialization is skipped
            // quietly, without a log.
            if (!AbstractAdNetwork.readInitializePermission(context, "TAPSELL_UNITY_ADS_AUTO_INITIALIZE")) {
                return;
            }
            UnityAds.initialize(context, applicationId, new UnityInitializationListener());
        } else {
            Logger2.logError(tag, "unity ads imp error");
        }
    }

    @Override
    public final boolean hasRequiredSdks() {
        String tag = "UnityAdImp";
        String unityClassName = "com.unity3d.ads.IUnityAdsInitializationListener";
        if (InternalUtils.isClassAvailable(unityClassName)) {
            return true;
        } else {
            Logger2.logError(tag, "unity ads imp error");
            return false;
        }
    }

    @Override
    public final boolean checkRequiredSdks(Activity activity) {
        String tag = "UnityAdImp";
        String unityClassName = "com.unity3d.ads.IUnityAdsInitializationListener";
        String errorMessage = "unity ads imp error";

        if (InternalUtils.isClassAvailable(unityClassName)) {
            return true;
        } else {
            Logger2.logError(tag, errorMessage);
            // Unlike hasRequiredSdks, this check also sends the error message through
            // WebServiceClient with the activity.
            WebServiceClient.sendErrorReport(activity, errorMessage);
            return false;
        }
    }

    @Override
    public final void initInterstitial(String instanceId) {
        // Interstitial zones use the rewarded-video adapter class, built exactly as in
        // initRewardedVideo.
        UnityRewardedVideoAdapter adapter = new UnityRewardedVideoAdapter((byte) 2);
        putAdInstance(instanceId, adapter);
    }

    @Override
    public final void initRewardedVideo(String instanceId) {
        UnityRewardedVideoAdapter adapter = new UnityRewardedVideoAdapter((byte) 2);
        putAdInstance(instanceId, adapter);
    }

    @Override
    public final void initStandardBanner(String instanceId) {
        UnityStandardBannerAdapter adapter = new UnityStandardBannerAdapter();
        putAdInstance(instanceId, adapter);
    }
}
