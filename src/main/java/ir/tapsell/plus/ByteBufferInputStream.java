/*
 * Presents a ByteBuffer as an InputStream. Every read, skip and reset moves the buffer's own
 * position, so the stream shares one cursor with anything else using that buffer. The stream ends
 * when the buffer has nothing remaining, and mark and reset save and restore that position.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;
    public int markPosition;

    public ByteBufferInputStream(ByteBuffer buffer) {
        // A value of -1 means no mark is set; reset throws until mark has stored a position.
        markPosition = -1;
        this.buffer = buffer;
    }

    @Override
    public final int available() {
        return buffer.remaining();
    }

    @Override
    public final synchronized void mark(int readlimit) {
        // The readlimit is ignored, so the mark stays valid however far reading continues.
        markPosition = buffer.position();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) {
        ByteBuffer buffer = this.buffer;
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // Copies at most what remains. For example, asking for 100 bytes with 30 left copies 30
        // and returns 30. A length of 0 returns 0 while data remains.
        int count = Math.min(length, buffer.remaining());
        buffer.get(bytes, offset, count);
        return count;
    }

    @Override
    public final synchronized void reset() throws IOException {
        int mark = markPosition;
        if (mark == -1) {
            throw new IOException("Cannot reset to unset mark position");
        } else {
            ((Buffer) buffer).position(mark);
        }
    }

    @Override
    public final long skip(long n) {
        ByteBuffer buffer = this.buffer;
        if (!buffer.hasRemaining()) {
            // Returns 0 when nothing remains.
            return 0L;
        } else {
            // Skips at most the remaining count. For example, skipping 50 with 20 left moves the
            // position by 20 and returns 20.
            long amount = Math.min(n, buffer.remaining());
            ((Buffer) buffer).position((int) (buffer.position() + amount));
            return amount;
        }
    }

    @Override
    public final int read() {
        ByteBuffer buffer = this.buffer;
        // The & 255 turns the signed byte into 0..255, so a byte 0xFF returns 255 and -1 stays
        // reserved for end of stream.
        return !buffer.hasRemaining() ? -1 : buffer.get() & 255;
    }
}
