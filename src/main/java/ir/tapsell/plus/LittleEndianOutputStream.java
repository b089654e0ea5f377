/*
 * A DataOutputStream, whose writes are big-endian, with helpers that swap the bytes first so that
 * ints and shorts come out little-endian, plus a writer for length-prefixed strings.
 */
package ir.tapsell.plus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LittleEndianOutputStream extends DataOutputStream {
    public LittleEndianOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    public final void writeIntLittleEndian(int i) throws IOException {
        // The value 0x01020304 is written as the bytes 04 03 02 01.
        writeInt(Integer.reverseBytes(i));
    }

    public final void writeLengthPrefixedString(String str) throws IOException {
        // The prefix counts bytes in the platform default charset, not characters.
        int length = str.getBytes().length;
        writeIntLittleEndian(length);
        write(str.getBytes(), 0, length);
    }

    public final void writeShortLittleEndian(short s) throws IOException {
        writeShort(Short.reverseBytes(s));
    }

    public final void writeUnsignedShortLittleEndian(int i) throws IOException {
        // Only the low 16 bits are kept, so 65537 is written as 1.
        writeShortLittleEndian((short) (i & 65535));
    }
}
