/*
 * Abstract callback; subclasses implement onResponse to receive an AdNetworkError.
 */
package ir.tapsell.plus;

public abstract class ResponseCallback {

    public abstract void onResponse(AdNetworkError response);
}
