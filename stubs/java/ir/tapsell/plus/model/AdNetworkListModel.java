// Stand-in for the Tapsell Plus SDK's ad network configuration answer (ir.tapsell.plus.model, not
// served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class AdNetworkListModel {
    private String userId;
    private boolean debugMode;

    public String getUserId() {
        return userId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
