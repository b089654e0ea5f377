// Stand-in for the Tapsell Plus SDK's SDK configuration answer (ir.tapsell.plus.model, not served).
// There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class SdkConfigurationModel {
    private long adRequestDebounceTime;

    public long getAdRequestDebounceTime() {
        return adRequestDebounceTime;
    }
}
