// Stand-in for the Tapsell Plus SDK's ad request states (ir.tapsell.plus.model, not served). There
// is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public enum RequestStateEnum {
    UNKNOWN, SEND_REQUEST, IN_REQUEST, IS_READY, DELIVERED, FINISHED
}
