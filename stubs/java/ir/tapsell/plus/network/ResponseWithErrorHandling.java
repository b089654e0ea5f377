// Stand-in for the Tapsell Plus SDK's HTTP answer callback (the body is not read: a success passes
// null to onResponseRequest, an error status null to onErrorRequest) (ir.tapsell.plus.network, not
// served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ResponseWithErrorHandling implements Callback {
    public abstract void onErrorRequest(Call call, Object error);

    public abstract void onFailureRequest(Call call, Throwable error);

    public abstract void onResponseRequest(Call call, Object result);

    @Override
    public void onFailure(Call call, IOException e) {
        onFailureRequest(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        boolean ok = response.isSuccessful();
        response.close();
        if (ok) {
            onResponseRequest(call, null);
        } else {
            onErrorRequest(call, null);
        }
    }
}
