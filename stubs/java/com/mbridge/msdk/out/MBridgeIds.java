// Stand-in for the Mintegral SDK's ids of an ad (com.mbridge.msdk, not served), only passed on.
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
