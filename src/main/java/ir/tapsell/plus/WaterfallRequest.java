/*
 * Tracks one zone's waterfall request. Its zone id and waterfall model are fixed at construction,
 * the state starts at SEND_REQUEST, and the insertion-ordered map of requests starts empty.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.RequestStateEnum;
import ir.tapsell.plus.model.WaterfallModel;

import java.util.LinkedHashMap;

public final class WaterfallRequest {
    public final String zoneId;
    public final WaterfallModel waterfall;
    public RequestStateEnum requestState;
    public final LinkedHashMap requests;

    public WaterfallRequest(String zoneId, WaterfallModel waterfall) {
        this.zoneId = zoneId;
        this.waterfall = waterfall;
        this.requestState = RequestStateEnum.SEND_REQUEST;
        this.requests = new LinkedHashMap<>();
    }
}
