/*
 * Exposes an in-memory ByteBuffer through the platform MediaDataSource interface. The size is the
 * buffer's limit, and each read moves the buffer's position to the requested offset and copies as
 * many bytes as remain, up to the requested count.
 */
package ir.tapsell.plus;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferMediaSource extends MediaDataSource {
    public final ByteBuffer buffer;
    public ByteBufferMediaSource(ByteBuffer buffer) { this.buffer = buffer; }

    @Override
    public final void close() {}
    @Override
    public final long getSize() { return buffer.limit(); }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        ByteBuffer buf = this.buffer;
        // A position at or past the limit is the end of the data, reported as -1.
        if (position >= buf.limit()) {
            return -1;
        }
        ((Buffer) buf).position((int) position);
        // Example: with limit 100, position 90 and size 32, min(32, 10) gives 10 bytes copied and
        // returned.
        int bytesRead = Math.min(size, buf.remaining());
        buf.get(buffer, offset, bytesRead);
        return bytesRead;
    }
}
