// Stand-in for the Tapsell Plus SDK's waterfall answer (ir.tapsell.plus.model, not served). There
// is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

import java.util.List;

public class WaterfallModel {
    private String requestId;
    private List<ZoneModel> waterfall;

    public String getRequestId() {
        return requestId;
    }

    public List<ZoneModel> getWaterfall() {
        return waterfall;
    }
}
