// Stand-in for the Tapsell Plus SDK's waterfall request (ir.tapsell.plus.model, not served). There
// is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class WaterfallRequestModel {
    private String size;

    public void setSize(String size) {
        this.size = size;
    }
}
