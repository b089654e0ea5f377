/*
 * Adapts three kinds of byte source to java.io.InputStream, chosen by the kind byte. Kind 0 reads
 * straight from a Buffer2; kind 1 reads from a BufferSegment that refills its buffer from an
 * upstream source 8192 bytes at a time and keeps a closed flag; kind 2 reads from a GzipSource
 * whose checksum state receives the bytes that are returned. Each method switches on kind and
 * casts source, so the kind must match the object passed in, and the GzipSource constructor always
 * sets kind 2.
 */
package ir.tapsell.plus;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SourceInputStream extends InputStream {
    public final byte kind;
    public final Closeable source;

    public SourceInputStream(GzipSource source) {
        this.kind = (byte) 2;
        this.source = source;
    }

    private void release() {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    public final int available() {
        byte kind = this.kind;
        Closeable source = this.source;
        switch (kind) {
            case 0:
                // The buffer size is a long, so it is capped at 2147483647 to fit the int result.
                return (int) Math.min(((Buffer2) source).size, 2147483647L);
            case 1:
                BufferSegment bufferSegment = (BufferSegment) source;
                // A closed segment logs the fact and reports 0 instead of throwing.
                if (!bufferSegment.closed) {
                    return (int) Math.min(bufferSegment.buffer.size, 2147483647L);
                }
                StreamLogger.logMessage("closed");
                return 0;
            default:
                return ((GzipSource) source).available();
        }
    }

    public final void close() throws IOException {
        byte kind = this.kind;
        Closeable closeable = this.source;
        switch (kind) {
            case 0:
                return;
            case 1:
                ((BufferSegment) closeable).close();
                return;
            default:
                GzipSource gzipSource = (GzipSource) closeable;
                try {
                    gzipSource.close();
                    // After the source closes, its checksum state, if present, is finished; a
                    // MusicException from either step is logged and not rethrown.
                    if (gzipSource.checksumState() != null) {
                        gzipSource.checksumState().finish();
                        return;
                    }
                    return;
                } catch (MusicException e) {
                    StreamLogger.logMessage(e.getMessage());
                    return;
                }
        }
    }

    public final int read(byte[] bytes, int offset, int length) throws IOException {
        byte kind = this.kind;
        Closeable closeable = this.source;
        switch (kind) {
            case 0:
                // Calling getClass on the array throws NullPointerException at once when the array
                // is null.
                bytes.getClass();
                return ((Buffer2) closeable).read(bytes, offset, length);
            case 1:
                bytes.getClass();
                BufferSegment bufferSegment = (BufferSegment) closeable;
                Buffer2 buffer = bufferSegment.buffer;
                if (bufferSegment.closed) {
                    StreamLogger.logMessage("closed");
                    throw new IOException("closed");
                }
                CommonUtils2.checkBounds(bytes.length, offset, length);
                // Only an empty buffer triggers a pull of up to 8192 bytes from upstream; -1 from
                // that pull means end of stream, otherwise the read returns what is buffered,
                // which may be fewer than length bytes.
                if (buffer.size == 0 && bufferSegment.source.read(buffer, 8192L) == -1) {
                    return -1;
                }
                return buffer.read(bytes, offset, length);
            default:
                GzipSource gzipSource = (GzipSource) closeable;
                int read = gzipSource.read(bytes, offset, length);
                // Only the bytes actually returned, from offset to offset plus read, go into the
                // CRC; nothing is added on a result of 0 or -1.
                if (read > 0 && gzipSource.checksumState() != null) {
                    GzipChecksumState state = gzipSource.checksumState();
                    if (bytes != null) {
                        state.crc.update(bytes, offset, read);
                    }
                }
                return read;
        }
    }

    public final long skip(long count) throws IOException {
        switch (this.kind) {
            case 2:
                return ((GzipSource) this.source).skip(count);
            default:
                return super.skip(count);
        }
    }

    public final String toString() {
        byte kind = this.kind;
        Closeable closeable = this.source;
        switch (kind) {
            case 0:
                return closeable + ".inputStream()";
            case 1:
                return closeable + ".inputStream()";
            default:
                return super.toString();
        }
    }

    public final long transferTo(OutputStream outputStream) throws IOException {
        byte kind = this.kind;
        Closeable closeable = this.source;
        switch (kind) {
            case 1:
                outputStream.getClass();
                BufferSegment bufferSegment = (BufferSegment) closeable;
                Buffer2 buffer = bufferSegment.buffer;
                if (bufferSegment.closed) {
                    StreamLogger.logMessage("closed");
                } else {
                    // Drains the buffer segment by segment straight into the stream, refilling
                    // from upstream until the source returns -1, then returns the total byte
                    // count; a closed stream logs and returns 0.
                    long total = 0;
                    while (true) {
                        if (buffer.size != 0 || bufferSegment.source.read(buffer, 8192L) != -1) {
                            long remaining = buffer.size;
                            total += remaining;
                            CommonUtils2.checkBounds(remaining, 0L, remaining);
                            Segment segment = buffer.head;
                            while (remaining > 0) {
                                segment.getClass();
                                // Each write covers the smaller of what is left and what the
                                // segment still holds: with 10000 bytes buffered behind a full
                                // 8192-byte segment, the first write is 8192 and the next segment
                                // supplies 1808.
                                int min = (int) Math.min(remaining, segment.limit - segment.pos);
                                outputStream.write(segment.data, segment.pos, min);
                                int i = segment.pos + min;
                                segment.pos = i;
                                long size = buffer.size;
                                long written = min;
                                buffer.size = size - written;
                                remaining -= written;
                                // An exhausted segment is popped off the head and returned to
                                // SegmentPool, so that segment reference must not be used after
                                // this point.
                                if (i == segment.limit) {
                                    Segment next = buffer.head = segment.pop();
                                    SegmentPool.recycle(segment);
                                    segment = next;
                                }
                            }
                        } else {
                            return total;
                        }
                    }
                }
                return 0;
            default:
                return super.transferTo(outputStream);
        }
    }

    public SourceInputStream(BufferedSource bufferedSource, byte kind) {
        this.kind = kind;
        this.source = bufferedSource;
    }

    public final int read(byte[] bytes) throws IOException {
        switch (this.kind) {
            case 2:
                // Kind 2 goes through the three-argument read so array reads also update the CRC;
                // other kinds use the InputStream default, which calls the same method.
                return read(bytes, 0, bytes.length);
            default:
                return super.read(bytes);
        }
    }

    public final int read() throws IOException {
        byte kind = this.kind;
        Closeable closeable = this.source;
        switch (kind) {
            case 0:
                Buffer2 buffer = (Buffer2) closeable;
                if (buffer.size <= 0) {
                    return -1;
                }
                // The mask maps the signed byte into 0 to 255, so a 0xFF byte is not mistaken for
                // -1, the end-of-stream value.
                return buffer.readByte() & 255;
            case 1:
                BufferSegment bufferSegment = (BufferSegment) closeable;
                Buffer2 buffer2 = bufferSegment.buffer;
                if (bufferSegment.closed) {
                    StreamLogger.logMessage("closed");
                    throw new IOException("closed");
                }
                if (buffer2.size == 0 && bufferSegment.source.read(buffer2, 8192L) == -1) {
                    return -1;
                }
                return buffer2.readByte() & 255;
            default:
                GzipSource gzipSource = (GzipSource) closeable;
                int read = gzipSource.read();
                if (read != -1) {
                    // Each byte read, other than end of stream, is added to the CRC.
                    gzipSource.checksumState().crc.update(read);
                }
                return read;
        }
    }
}
