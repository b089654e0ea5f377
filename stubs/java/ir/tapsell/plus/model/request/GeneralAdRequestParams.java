// Stand-in for the Tapsell Plus SDK's ad network request parameters (ir.tapsell.plus.model.request,
// not served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model.request;

import android.app.Activity;

import ir.tapsell.plus.ResponseCallback;
import ir.tapsell.plus.model.SdkPlatform;

import java.util.Map;

public class GeneralAdRequestParams {
    private Activity activity;
    private String adNetworkZoneId;
    private Map<String, String> extraParams;
    private SdkPlatform sdkPlatform;
    private ResponseCallback adNetworksCallback;

    public Activity getActivity() {
        return activity;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public SdkPlatform getSdkPlatform() {
        return sdkPlatform;
    }

    public ResponseCallback getAdNetworksCallback() {
        return adNetworksCallback;
    }
}
