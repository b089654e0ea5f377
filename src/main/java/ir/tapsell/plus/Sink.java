/*
 * Byte sink that accepts writes from an okio Buffer and can be flushed, closed and given a
 * timeout; close and flush declare no checked exceptions.
 */
package ir.tapsell.plus;

import java.io.Closeable;
import java.io.Flushable;
import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer buffer, long byteCount);
}
