/*
 * Plugs the MBridge SDK into the ad network registry. Both availability checks look up the SDK
 * class by name and return false when it is missing; the showing check also shows a message on the
 * activity. The register methods add an interstitial, rewarded or native implementation under the
 * given key. initMBridge gets the SDK from its factory, builds its configuration map from the two
 * strings, sets consent and starts it.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.util.Map;

public final class MintegralAdapter extends AbstractAdNetwork {
    @Override
    public final boolean hasRequiredSdks() {
        Logger2.log(3, Logger2.tag("MintegralImp"), "checkClassExistInRequest", null);
        if (!InternalUtils.isClassAvailable("com.mbridge.msdk.MBridgeSDK")) {
            Logger2.warn("MintegralImp", "mintegral imp error");
            return false;
        }
        return true;
    }

    @Override
    public final boolean hasRequiredSdksForShowing(Activity activity) {
        Logger2.log(3, Logger2.tag("MintegralImp"), "checkClassExistInShowing", null);
        if (!InternalUtils.isClassAvailable("com.mbridge.msdk.MBridgeSDK")) {
            Logger2.warn("MintegralImp", "mintegral imp error");
            ActivityNotifier.showMessage(activity, "mintegral imp error");
            return false;
        }
        return true;
    }

    @Override
    public final void registerInterstitial(String str) {
        // The interstitial implementation is built with byte 0 and the rewarded one with byte 2.
        addImplementation(str, new MintegralInterstitialImp((byte) 0));
    }

    @Override
    public final void registerRewardedVideo(String str) {
        addImplementation(str, new MintegralRewardedImp((byte) 2));
    }

    @Override
    public final void registerNative(String str) {
        addImplementation(str, new MintegralNativeImp());
    }

    public static void initMBridge(Context context, String str, String str2) {
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> mBConfigurationMap = mBridgeSDK.getMBConfigurationMap(str, str2);
        // Consent is set before init, and both calls cast the application context to Application,
        // so the context passed in must have one.
        mBridgeSDK.setConsentStatus((Application) context.getApplicationContext(), 1);
        mBridgeSDK.init(mBConfigurationMap, (Application) context.getApplicationContext(), new MintegralInitListener());
    }
}
