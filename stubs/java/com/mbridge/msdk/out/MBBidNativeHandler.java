// Stand-in for the Mintegral SDK's bidding native handler (com.mbridge.msdk, not served): only the
// request properties of a unit.
package com.mbridge.msdk.out;

import java.util.HashMap;
import java.util.Map;

public class MBBidNativeHandler {
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }
}
