// Stand-in for the Tapsell Plus SDK's ad request parameters (its check reports no error)
// (ir.tapsell.plus.model.request, not served). There is no ad network here; it has only the members
// its callers use.
package ir.tapsell.plus.model.request;

import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.ParameterResult;

public class AdRequestParameters {
    private String zoneId;
    private String zoneLocalId;
    private AdTypeEnum adType;

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public AdTypeEnum getAdType() {
        return adType;
    }

    public ParameterResult checkRequestParameter() {
        return new ParameterResult(null);
    }
}
