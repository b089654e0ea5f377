// Stand-in for the Tapsell Plus SDK's waterfall zone (ir.tapsell.plus.model, not served). There is
// no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

import java.util.Map;

public class ZoneModel {
    private AdNetworkEnum name;
    private String zoneId;
    private Map<String, String> extraParams;

    public AdNetworkEnum getName() {
        return name;
    }

    public String getZoneId() {
        return zoneId;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
