/*
 * Declares a buffered byte sink that is also a WritableByteChannel and exposes its okio Buffer.
 * Each write method returns a ByteSink so calls can be chained, and writeAll returns a long count
 * for the data taken from the source.
 */
package ir.tapsell.plus;

import java.nio.channels.WritableByteChannel;
import okio.Buffer;
import okio.ByteString;

/**
 * A sink with buffered write operations.
 */
public interface ByteSink extends Sink, WritableByteChannel {
    Buffer getBuffer();

    long writeAll(SourceStream source);

    ByteSink writeByte(int b);


    ByteSink writeInt(int i);


    ByteSink writeShort(int s);

    ByteSink writeCodePoint(int codePoint);

    @Override
    void flush();

    ByteSink writeUtf8(String string);

    ByteSink writeStringRange(int beginIndex, int range, String string);

    ByteSink writeByteString(ByteString byteString);

    ByteSink writeDecimalLong(long v);

    ByteSink writeHexadecimalLong(long v);

    ByteSink emit();

    ByteSink write(byte[] source);

    ByteSink write(byte[] source, int offset, int byteCount);

}
