// Stand-in for the Tapsell Plus SDK's error report answer callback (it ignores the answer)
// (ir.tapsell.plus, not served). There is no ad network here; it has only the members its callers
// use.
package ir.tapsell.plus;

import ir.tapsell.plus.network.ResponseWithErrorHandling;

import okhttp3.Call;

public class ErrorReportCallback extends ResponseWithErrorHandling {
    @Override
    public void onErrorRequest(Call call, Object error) {
    }

    @Override
    public void onFailureRequest(Call call, Throwable error) {
    }

    @Override
    public void onResponseRequest(Call call, Object result) {
    }
}
