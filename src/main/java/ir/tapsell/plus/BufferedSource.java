package ir.tapsell.plus;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import okio.Buffer;
import okio.ByteString;
import okio.Options;

/**
 * Buffered reader that is also a ReadableByteChannel, so it can be passed wherever NIO channels
 * are read.
 */
public interface BufferedSource extends SourceStream, ReadableByteChannel {
    ByteString readByteStringAll();

    boolean request(long byteCount);

    String readUtf8LineStrict() throws EOFException;

    int select(Options options);

    byte[] readByteArray(long byteCount);

    void require(long byteCount);

    boolean rangeEquals(long offset, ByteString bytes);

    long bytesAvailable();

    InputStream inputStream();

    Buffer buffer();

    String readUtf8(long byteCount);

    ByteString readByteString(long byteCount);

    /**
     * Declares EOFException, so callers must handle a source holding fewer than byteCount bytes.
     */
    void readTo(Buffer sink, long byteCount) throws EOFException;

    byte[] readByteArrayAll();

    long indexOfBytes(long fromIndex, ByteString bytes);

    BufferedSource peek();

    boolean exhausted();

    byte readByte();

    void readFully(byte[] bytes) throws EOFException;

    int readInt();

    long readLong();

    short readShort();

    long completedSize();

    void skip(long byteCount);

    String readUtf8Line(long byteCount) throws EOFException;

    long readAllTo(Buffer sink);

    String readString(Charset charset);
}
