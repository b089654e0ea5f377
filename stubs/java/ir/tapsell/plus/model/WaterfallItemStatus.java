// Stand-in for the Tapsell Plus SDK's waterfall item states (ir.tapsell.plus.model, not served).
// There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public enum WaterfallItemStatus {
    Created, Requested, Filled, RequestError, Timeout, Show, ShowError
}
