/*
 * OkHttp interceptor that rebuilds each outgoing request with a User-Agent header from the shared
 * app info provider, or a fixed agent string when that value is null. It then passes the rewritten
 * request down the chain.
 */
package ir.tapsell.plus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
        @Override
        public final Response intercept(Chain chain) throws IOException {
            final Request original = chain.request();
            final Request.Builder requestBuilder = original.newBuilder();

            final String userAgent = AppInfoProvider.getInstance().userAgent;

            // header() replaces any User-Agent the request already has rather than adding a second
            // one.
            requestBuilder.header("User-Agent",
                    userAgent != null ? userAgent : "Android-Agent");
            // The request method and body are carried over unchanged from the original request.
            requestBuilder.method(original.method(), original.body());
            final Request request = requestBuilder.build();

            return chain.proceed(request);
        }
    }
