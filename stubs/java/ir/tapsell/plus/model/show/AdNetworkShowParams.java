// Stand-in for the Tapsell Plus SDK's ad network show parameters (ir.tapsell.plus.model.show, not
// served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model.show;

import android.app.Activity;

import ir.tapsell.plus.MarkerInterface;
import ir.tapsell.plus.model.SdkPlatform;

public class AdNetworkShowParams {
    private Activity activity;
    private String adNetworkZoneId;
    private Object adResponse;
    private SdkPlatform sdkPlatform;
    private MarkerInterface adNetworksShowCallback;

    public Activity getActivity() {
        return activity;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }

    public Object getAdResponse() {
        return adResponse;
    }

    public SdkPlatform getSdkPlatform() {
        return sdkPlatform;
    }

    public MarkerInterface getAdNetworksShowCallback() {
        return adNetworksShowCallback;
    }
}
