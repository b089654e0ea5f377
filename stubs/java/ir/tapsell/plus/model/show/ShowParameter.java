// Stand-in for the Tapsell Plus SDK's ad show parameters (its check reports no error)
// (ir.tapsell.plus.model.show, not served). There is no ad network here; it has only the members
// its callers use.
package ir.tapsell.plus.model.show;

import ir.tapsell.plus.model.AdTypeEnum;
import ir.tapsell.plus.model.ParameterResult;
import ir.tapsell.plus.model.ZoneModel;

public class ShowParameter {
    private String zoneId;
    private String zoneLocalId;
    private AdTypeEnum adType;
    public ZoneModel zoneModel;

    public String getZoneLocalId() {
        return zoneLocalId;
    }

    public AdTypeEnum getAdType() {
        return adType;
    }

    public ZoneModel getZoneModel() {
        return zoneModel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneModel(ZoneModel zoneModel) {
        this.zoneModel = zoneModel;
    }

    public ParameterResult checkShowParameters() {
        return new ParameterResult(null);
    }
}
