/*
 * DataInputStream that reads little-endian numbers and two string layouts from a binary stream.
 * Strings are decoded with the platform default charset.
 */
package ir.tapsell.plus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LittleEndianInputStream extends DataInputStream {
    public LittleEndianInputStream(InputStream in) {
        super(in);
    }

    /**
     * Consumes 32 bytes: one skipped byte, then a 31-byte field cut at its first zero byte, or
     * kept whole if it has none.
     */
    public String readFixedString31() throws IOException {

        readByte();

        byte[] temp = new byte[31];
        readFully(temp, 0, 31);
        int length = 31;

        for (int i = 0; i < length; i++)
            if (temp[i] == 0) {
                length = i;
                break;
            }

        return new String(temp, 0, length);
    }

    public int readLittleEndianInt() throws IOException {

        // readInt is big-endian, so bytes 01 00 00 00 give 0x01000000, which reverses to 1.
        return Integer.reverseBytes(readInt());
    }

    public short readLittleEndianShort() throws IOException {

        return Short.reverseBytes(readShort());
    }

    public int readUnsignedLittleEndianShort() throws IOException {

        // Masking widens without the sign: bytes FF FF read as -1 become 65535.
        return readLittleEndianShort() & 0xFFFF;
    }

    public String readLengthPrefixedString() throws IOException {

        // A zero or negative length yields an empty string. Otherwise bytes are copied in chunks
        // of at most 8192, and an early end of stream returns the bytes read so far.
        int length = readLittleEndianInt();

        if (length>0) {

            byte[] temp = new byte[Math.min(length, 8192)];
            ByteArrayOutputStream out = new ByteArrayOutputStream(temp.length);
            int remaining = length;
            while (remaining > 0) {
                int count = read(temp, 0, Math.min(remaining, temp.length));
                if (count < 0)
                    break;
                out.write(temp, 0, count);
                remaining -= count;
            }

            return new String(out.toByteArray());

        } else {
            return "";
        }
    }
}
