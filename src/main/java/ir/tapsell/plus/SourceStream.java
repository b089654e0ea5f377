package ir.tapsell.plus;

import java.io.Closeable;
import okio.Buffer;
import okio.Timeout;

/**
 * A source that is read into a Buffer sink. Callers close it when done.
 */
public interface SourceStream extends Closeable {
   long read(Buffer sink, long byteCount);

   Timeout timeout();
}
