/*
 * Callback listener whose onError receives a Throwable.
 */
package ir.tapsell.plus;

public interface ErrorHandler2 extends CallbackListener {

    void onError(Throwable th);

}
