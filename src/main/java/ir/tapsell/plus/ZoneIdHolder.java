package ir.tapsell.plus;

/**
 * Holds an ad network zone id.
 */
public abstract class ZoneIdHolder {
    /**
     * Set once at construction. Subclasses can read it only through the getter.
     */
    private final String adNetworkZoneId;

    public ZoneIdHolder(String adNetworkZoneId) {
        this.adNetworkZoneId = adNetworkZoneId;
    }

    public String getAdNetworkZoneId() {
        return adNetworkZoneId;
    }
}
