// Stand-in for the Tapsell Plus SDK's ad request and show callback (it is told of errors and does
// nothing with them) (ir.tapsell.plus, not served). There is no ad network here; it has only the
// members its callers use.
package ir.tapsell.plus;

public class AdRequestCallback3 implements MarkerInterface {
    public final Object adNetwork;
    public final Object data;
    public final Object zoneId;
    public final Object requestParams;
    public final byte type;

    public AdRequestCallback3(Object adNetwork, Object data, Object requestParams, byte type, boolean unused) {
        this.adNetwork = adNetwork;
        this.data = data;
        this.zoneId = data;
        this.requestParams = requestParams;
        this.type = type;
    }

    public AdRequestCallback3(byte type) {
        this(null, null, null, type, false);
    }

    public void onAdError(AdNetworkError error) {
    }

    public void onFailed(AdNetworkError error) {
    }
}
