// Stand-in for the Tapsell Plus SDK's ad network error (ir.tapsell.plus, not served). There is no
// ad network here; it has only the members its callers use.
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkEnum;

public class AdNetworkError {
    private final String zoneId;
    private final AdNetworkEnum adNetwork;
    private final String errorMessage;

    public AdNetworkError(String zoneId, AdNetworkEnum adNetwork, String errorMessage) {
        this.zoneId = zoneId;
        this.adNetwork = adNetwork;
        this.errorMessage = errorMessage;
    }

    public String getZoneId() {
        return zoneId;
    }

    public AdNetworkEnum getAdNetwork() {
        return adNetwork;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getNetworkKey() {
        return String.valueOf(adNetwork);
    }
}
