package ir.tapsell.plus;

import java.io.Closeable;

/**
 * A source that is read into a Buffer2 sink. Callers close it when done.
 */
public interface SourceStream extends Closeable {
   long read(Buffer2 sink, long byteCount);

   StreamTimeout timeout();
}
