// Stand-in for the Tapsell Plus SDK's server error answer (ir.tapsell.plus.model, not served).
// There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class DefaultErrorModel {
    private String message;

    public String getMessage() {
        return message;
    }
}
