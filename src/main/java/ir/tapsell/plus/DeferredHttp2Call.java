/*
 * Function0 that captures an HTTP/2 connection, a stream id and an error code, then hands all
 * three to a static Http2Connection method when invoked. The type byte picks the method: 0 calls
 * x, any other value calls b. The result of that call is returned unchanged.
 */
package ir.tapsell.plus;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

public final class DeferredHttp2Call implements Function0 {
    public final byte type;
    public final Http2Connection connection;
    public final int streamId;
    public final ErrorCode errorCode;

    public DeferredHttp2Call(Http2Connection http2Connection, int streamId, ErrorCode errorCode, byte type) {
        this.type = type;
        this.connection = http2Connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Http2Connection.x(this.connection, this.streamId, this.errorCode);
            default:
                return Http2Connection.b(this.connection, this.streamId, this.errorCode);
        }
    }
}
