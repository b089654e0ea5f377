/*
 * Pairs a billing response code with a readable message built around the code's standard text.
 */
package ir.tapsell.plus;

public final class BillingResult {

    public final int responseCode;
    public final String message;

    public BillingResult(int responseCode, String responseMessage) {
        this.responseCode = responseCode;

        // A blank or whitespace-only message is replaced by the code's text. Any other message
        // keeps its own words with the code's text appended in parentheses.
        if (responseMessage.trim().length() == 0) {
            this.message = BillingHelper.getResponseMessage(responseCode);
        } else {
            this.message = responseMessage + " (response: " + BillingHelper.getResponseMessage(responseCode) + ")";
        }
    }

    public String toString() {
        return "IabResult: " + this.message;
    }
}
