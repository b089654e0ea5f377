package ir.tapsell.plus;

import java.io.Closeable;
import java.io.Flushable;

/**
 * close and flush are redeclared without the checked IOException.
 */
public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer2 buffer, long byteCount);
}
