// Stand-in for the Tapsell Plus SDK's parameter check result (ir.tapsell.plus.model, not served).
// There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class ParameterResult {
    private String error;

    public ParameterResult(String error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
