/*
 * Plugs the AppLovin SDK into the ad network layer. It checks by class name that the SDK is on the
 * classpath, can initialize it with a key, and registers one adapter per ad format (interstitial,
 * rewarded video, standard banner) under the string passed in. A missing SDK is logged, and when
 * an Activity is supplied it is also sent as an error report.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

public final class AppLovinAdapter extends AbstractAdNetwork {
    public static void initializeSdk2(Context context, String str) {
        boolean available;
        CoroutineDispatch.log(3, CoroutineDispatch.tagFor("AppLovinImp"), "initialize", null);
        available = InternalUtils.isClassAvailable("com.applovin.sdk.AppLovinSdkSettings");
        if (!available) {
            CoroutineDispatch.logError("AppLovinImp", "applovin imp error");
        } else {
            // A null or empty key returns without initializing and without logging, unlike the
            // missing-SDK branch above.
            if (str == null || str.isEmpty()) {
                return;
            }
            AppLovinSdk.getInstance(str, new AppLovinSdkSettings(context), context).initializeSdk();
        }
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final boolean hasRequiredSdks() {
        boolean available;
        available = InternalUtils.isClassAvailable("com.applovin.sdk.AppLovinSdkSettings");
        if (available) {
            return true;
        }
        CoroutineDispatch.logError("AppLovinImp", "applovin imp error");
        return false;
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final boolean checkRequiredSdks(Activity activity) {
        boolean available;
        available = InternalUtils.isClassAvailable("com.applovin.sdk.AppLovinSdkSettings");
        if (available) {
            return true;
        }
        CoroutineDispatch.logError("AppLovinImp", "applovin imp error");
        WebServiceClient.sendErrorReport(activity, "applovin imp error");
        return false;
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initInterstitial(String str) {
        registerAdapter(str, new AppLovinInterstitialAdapter((byte) 0));
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initRewardedVideo(String str) {
        registerAdapter(str, new AppLovinRewardedVideoAdapter((byte) 2));
    }

    @Override // ir.tapsell.plus.AbstractAdNetwork
    public final void initStandardBanner(String str) {
        registerAdapter(str, new AppLovinBannerAdapter());
    }
}
