package ir.tapsell.plus;

/**
 * A billing operation that failed, with its response code and message.
 */
public final class BillingException extends Exception {
    public final BillingResult result;

    public BillingException(int response, String message) {
        this(new BillingResult(response, message), null);
    }

    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingException(BillingResult result, Exception cause) {
        super(result.message, cause);
        this.result = result;
    }
}
