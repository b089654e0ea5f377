package ir.tapsell.plus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Any failure inside an ad client call reaches the caller as an IOException (the call's onFailure)
 * instead of ending OkHttp's dispatcher thread.
 */
public final class WrappedInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
